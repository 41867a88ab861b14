package app.inventory.listeners;

/**
 * Callback contract of fourteen methods: some take a code plus an int value, onPick and onRemove
 * take only a code, and the rest take no arguments.
 */
public interface ScaleCallback {

    void onAdjust(int code, int value);

    void onCountChanged(int code, int value);

    void onDone();

    void onChange(int code, int value);

    void onClear();

    void onPick(int code);

    void onRemove(int code);

    void onUpdate(int code, int value);

    void onSelect(int code, int value);

    void onReset();

    void onSave();

    void onStop();

    void onStart();

    void onRefresh();
}
