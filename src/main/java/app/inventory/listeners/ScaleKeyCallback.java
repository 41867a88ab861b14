/*
 * Two key notifications: one with a key code alone, and one with a key code plus an extra int.
 */
package app.inventory.listeners;

public interface ScaleKeyCallback {
    public void onKeyDown(int keyCode);

    public void onKeySet(int keyCode, int cod);
}
