package app.core.shared.ui.listener;

/** Delete tapped on a row of ScanListAdapter. */
public interface OnItemDeleteListener {
    void onDelete(int position);
}
