/*
 * Four compile-time int constants; javac inlines them into callers, so a changed value needs those
 * callers recompiled.
 */
package app.di;

public final class StyleResIds {
    public static final int themeDefault = 2131821059;
    public static final int themeDialog = 2131821074;
    public static final int themeDialogTitle = 2131821075;
    public static final int themeDialogButton = 2131821076;
}
