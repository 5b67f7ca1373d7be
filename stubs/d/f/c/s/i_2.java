package d.f.c.s;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import d.f.c.c_2;
import d.f.c.s.l.a_2;

/**
 * materialdrawer's PrimaryDrawerItem under the names the app calls; each hands on to the real
 * method.
 */
public class i_2 extends PrimaryDrawerItem implements a_2 {
    public void A(boolean selectable) { withSelectable(selectable); }

    public void T(int name) { withName(name); }

    public void U(String name) { withName(name); }

    public void S(int icon) { withIcon(icon); }

    public void z(c_2.a_2 listener) { withOnDrawerItemClickListener((view, position, item) -> listener.a(view, position, (a_2) item)); }
}
