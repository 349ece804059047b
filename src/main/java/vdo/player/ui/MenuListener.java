/*
 * The callback through which PlayerControlView hands menu display to its host. onShowSettings
 * carries no items.
 */
package vdo.player.ui;

import java.util.List;

/**
 * Shows the menus PlayerControlView asks for. menuType is 1 speed, 2 chapters, 3 tracks and
 * 4 settings; selected is the selected item's index as text.
 */
public interface MenuListener {
    void onShowMenu(int menuType, String selected, List<?> items);

    void onShowSettings();
}
