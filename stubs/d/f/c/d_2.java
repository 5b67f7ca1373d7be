package d.f.c;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.Arrays;

/**
 * materialdrawer's DrawerBuilder under the names the app calls; each hands on to the real method.
 */
public class d_2 extends DrawerBuilder {
    public void r(Activity activity) { withActivity(activity); }

    public void x(long selected) { withSelectedItem(selected); }

    public void u(boolean stableIds) { withHasStableIds(stableIds); }

    public void o(a_2 header) { withAccountHeader(header.accountHeader); }

    public void q(boolean toggle) { withActionBarDrawerToggle(toggle); }

    public void s(boolean closeOnClick) { withCloseOnClick(closeOnClick); }

    public void v(boolean multiSelect) { withMultiSelect(multiSelect); }

    public void A(boolean translucent) { withTranslucentStatusBar(translucent); }

    public void y(Toolbar toolbar) { withToolbar(toolbar); }

    public void a(d.f.c.s.l.a_2... items) { addDrawerItems(Arrays.copyOf(items, items.length, IDrawerItem[].class)); }

    public void w(Bundle savedInstance) { withSavedInstance(savedInstance); }

    public Drawer b() { return build(); }
}
