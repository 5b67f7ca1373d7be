package d.f.c.s.l;

/**
 * materialdrawer's IDrawerItem as the app names it: each item the app builds is both.
 */
public interface a_2 {
}
