package app.account.helpers.interfaces;

/** Receives the id of the tapped profile menu entry. */
public interface MenuItemClickListener {
    /**
     * id is the tapped ProfileMenuModel's id, unchanged.
     */
    void onClick(int id);
}
