package br.com.evvavo.comunicapp.modelo;

/**
 * Header of the institutional drawer menu: the text shown for the group.
 */
public class ExpandedMenuModel {

    String iconName = "";

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
