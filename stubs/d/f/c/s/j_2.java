package d.f.c.s;

import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

import d.f.c.s.l.b_2;

/**
 * materialdrawer's ProfileDrawerItem under the names the app calls; each hands on to the real
 * method.
 */
public class j_2 extends ProfileDrawerItem implements b_2 {
    public void N(int icon) { withIcon(icon); }

    public void O(String name) { withName(name); }
}
