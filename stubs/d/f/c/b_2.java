package d.f.c;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.Arrays;

/**
 * materialdrawer's AccountHeaderBuilder under the names the app calls; each hands on to the real
 * method.
 */
public class b_2 extends AccountHeaderBuilder {
    public void q(Activity activity) { withActivity(activity); }

    public void u(Drawable background) { withHeaderBackground(background); }

    public void r(boolean close) { withCloseDrawerOnProfileListClick(close); }

    public void s(boolean compact) { withCompactStyle(compact); }

    public void t(boolean divider) { withDividerBelowHeader(divider); }

    public void v(boolean onlyMain) { withOnlyMainProfileImageVisible(onlyMain); }

    public void w(boolean enabled) { withSelectionListEnabledForSingleProfile(enabled); }

    public void c(d.f.c.s.l.b_2... profiles) { addProfiles(Arrays.copyOf(profiles, profiles.length, IProfile[].class)); }

    public a_2 d() { return new a_2(build()); }
}
