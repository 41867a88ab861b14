/*
 * Shows one page of a message image pager. newInstance stores the entity, the page position and
 * the page count in the arguments, and onCreate reads them back into fields. onCreateView shows a
 * caption bar when the title is non-empty and an open-link button only for a linked message of
 * mtype "2", then loads the image into a zoomable PhotoView. The button opens the link in a web
 * view activity. The first and last pages register a broadcast receiver, and onDestroy unregisters
 * it using the same position test.
 */
package app.callback;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityWebView;
import cn.nornefen.yunsung.entity.MessageEntity;

import com.github.chrisbanes.photoview.PhotoView;

import org.xutils.image.ImageOptions;

import com.github.chrisbanes.photoview.OnScaleChangedListener;

public class MessageImageFragment extends Fragment implements View.OnClickListener, OnScaleChangedListener {
    public MessageEntity data;
    public PhotoView imageView;
    public int maxPos;
    public int pos;
    public View v_c;
    public TextView tv_c;
    public TextView show;

    /**
     * There is one receiver per fragment; only the first or last page registers it.
     */
    public final MessageReceiver receiver = new MessageReceiver();
    /**
     * The same banner drawable shows while loading and on failure, and the image is centred inside
     * the view without cropping.
     */
    public final ImageOptions mOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .setCircular(false)
            .setFadeIn(true)
            .setFailureDrawableId(R.mipmap.banner)
            .setLoadingDrawableId(R.mipmap.banner)
            .build();

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Only the first and the last page listen for broadcasts
        if (pos == 0) {
            // When maxPos is 1 this branch wins, so a single page registers only for "994".
            getActivity().registerReceiver(receiver, new IntentFilter("994"));
        } else if (pos == maxPos - 1) {
            getActivity().registerReceiver(receiver, new IntentFilter("993"));
        }
    }

    /**
     * The values go into the arguments Bundle, which survives fragment re-creation, and onCreate
     * copies them into the fields; maxPos is the page count used to find the last page.
     */
    public static MessageImageFragment newInstance(MessageEntity data, int position, int maxPos) {
        final MessageImageFragment f = new MessageImageFragment();
        final Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("pos", position);
        args.putInt("max", maxPos);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(getActivity(), ActivityWebView.class);
        // The button is visible only when this link is non-null, non-empty and mtype is "2".
        intent.putExtra("link", data.getLink());
        startActivity(intent);
        // Called right after startActivity so the custom enter and exit animations replace the
        // default transition.
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        data = (MessageEntity) getArguments().getSerializable("data");
        maxPos = getArguments().getInt("max");
        pos = getArguments().getInt("pos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.item_imageview_scale, container, false);
        imageView = (PhotoView) v.findViewById(R.id.item_imageView_img);
        imageView.setOnScaleChangeListener(this);
        tv_c = (TextView) v.findViewById(R.id.item_imageView_cTv);
        v_c = v.findViewById(R.id.item_imageView_cView);
        show = (TextView) v.findViewById(R.id.show);
        if (data.getTitle() != null && !data.getTitle().equals("")) {
            v_c.setVisibility(View.VISIBLE);
            tv_c.setText(data.getTitle());
        } else {
            v_c.setVisibility(View.GONE);
        }
        // All three conditions must hold: a non-null link, a non-empty link and mtype equal to
        // "2".
        if (data.getLink() != null && !data.getLink().equals("") && data.getMtype().equals("2")) {
            show.setVisibility(View.VISIBLE);
        } else {
            show.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; a GONE view gets no clicks.
        show.setOnClickListener(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnLongClickListener(new ImageLongClickListener());

        // xUtils loads the image into the PhotoView using mOptions, so the banner placeholder
        // shows until the load finishes or fails.
        org.xutils.x.image().bind(imageView, data.getImage(), mOptions);

        return v;
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration test in onActivityCreated so that only a registered receiver is
        // unregistered.
        if ((pos == 0 || pos == maxPos - 1) && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
