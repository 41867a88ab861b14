// Stand-in for xUtils3's org.xutils.x: the entry to its http and image managers.
package org.xutils;

public final class x {
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }
}
