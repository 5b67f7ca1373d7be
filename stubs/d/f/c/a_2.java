package d.f.c;

import com.mikepenz.materialdrawer.AccountHeader;

/**
 * materialdrawer's built AccountHeader, under the name the app uses.
 */
public class a_2 {
    final AccountHeader accountHeader;

    a_2(AccountHeader accountHeader) {
        this.accountHeader = accountHeader;
    }
}
