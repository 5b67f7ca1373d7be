package d.f.c.s.l;

/**
 * materialdrawer's IProfile as the app names it: each profile the app builds is both.
 */
public interface b_2 {
}
