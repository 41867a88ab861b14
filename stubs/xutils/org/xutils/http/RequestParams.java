// Stand-in for xUtils3's org.xutils.http.RequestParams: the address and form fields of one request.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestParams {
    private String uri;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String saveFilePath;
    private boolean autoRename;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** A field of the request: in the query of a GET, in the body of a POST. A null value is left out. */
    public void addParameter(String name, Object value) {
        addBodyParameter(name, value);
    }

    /** A form field; a File value makes the body multipart, with the file as a part. A null value is left out. */
    public void addBodyParameter(String name, Object value) {
        if (value == null) return;
        names.add(name);
        values.add(value);
    }

    /** Where a download (a File callback) is written. */
    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** Kept as the callers set it (false): a download always goes to the save path. */
    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /** The okhttp request: GET with the fields in the query, POST as a url-encoded form (multipart with files). */
    public Request toRequest(String method) {
        if ("GET".equals(method)) {
            HttpUrl.Builder url = HttpUrl.get(uri).newBuilder();
            for (int i = 0; i < names.size(); i++) url.addQueryParameter(names.get(i), String.valueOf(values.get(i)));
            return new Request.Builder().url(url.build()).get().build();
        }
        RequestBody body;
        if (values.stream().anyMatch(v -> v instanceof File)) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < names.size(); i++) {
                Object v = values.get(i);
                if (v instanceof File) {
                    File f = (File) v;
                    mb.addFormDataPart(names.get(i), f.getName(),
                            RequestBody.create(f, MediaType.get("application/octet-stream")));
                } else {
                    mb.addFormDataPart(names.get(i), String.valueOf(v));
                }
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (int i = 0; i < names.size(); i++) fb.add(names.get(i), String.valueOf(values.get(i)));
            body = fb.build();
        }
        return new Request.Builder().url(uri).post(body).build();
    }
}
