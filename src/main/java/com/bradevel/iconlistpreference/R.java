package com.bradevel.iconlistpreference;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int android_version_icons=0x7f0f0006;
        public static final int android_version_values=0x7f0f0005;
        public static final int android_versions=0x7f0f0004;
    }
    public static final class attr {
        public static final int entryIcons=0x7f0100ac;
        public static final int icon_radio=0x7f0100ab;
    }
    public static final class drawable {
        public static final int cupcake=0x7f020042;
        public static final int donut=0x7f020043;
        public static final int eclair=0x7f020054;
        public static final int froyo=0x7f020057;
        public static final int gingerbread=0x7f020059;
        public static final int honeycomb=0x7f02005e;
        public static final int ic_launcher=0x7f020061;
        public static final int icecreamsandwich=0x7f020066;
    }
    public static final class id {
        public static final int icon=0x7f080026;
        public static final int iconpref=0x7f080059;
        public static final int image_list_view_row_radio_button=0x7f08004e;
        public static final int image_list_view_row_table_layout=0x7f08004c;
        public static final int image_list_view_row_text_view=0x7f08004d;
    }
    public static final class layout {
        public static final int image_list_preference_row=0x7f04001d;
        public static final int preference_icon=0x7f04001f;
    }
    public static final class string {
        public static final int app_name=0x7f0d0010;
        public static final int hello=0x7f0d0015;
    }
    public static final class styleable {
        /** Attributes that can be used with a IconPreference.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #IconPreference_entryIcons com.bradevel.iconlistpreference:entryIcons}</code></td><td></td></tr>
           <tr><td><code>{@link #IconPreference_icon_radio com.bradevel.iconlistpreference:icon_radio}</code></td><td></td></tr>
           </table>
           @see #IconPreference_entryIcons
           @see #IconPreference_icon_radio
         */
        public static final int[] IconPreference = {
            0x7f0100ab, 0x7f0100ac
        };
        /**
          <p>This symbol is the offset where the {@link com.bradevel.iconlistpreference.R.attr#entryIcons}
          attribute's value can be found in the {@link #IconPreference} array.


          <p>Must be a reference to another resource, in the form <code>"@[+][<i>package</i>:]<i>type</i>:<i>name</i>"</code>
or to a theme attribute in the form <code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code>.
          @attr name com.bradevel.iconlistpreference:entryIcons
        */
        public static final int IconPreference_entryIcons = 1;
        /**
          <p>This symbol is the offset where the {@link com.bradevel.iconlistpreference.R.attr#icon_radio}
          attribute's value can be found in the {@link #IconPreference} array.


          <p>Must be a reference to another resource, in the form <code>"@[+][<i>package</i>:]<i>type</i>:<i>name</i>"</code>
or to a theme attribute in the form <code>"?[<i>package</i>:][<i>type</i>:]<i>name</i>"</code>.
          @attr name com.bradevel.iconlistpreference:icon_radio
        */
        public static final int IconPreference_icon_radio = 0;
    };
    public static final class xml {
        public static final int preferences=0x7f060000;
    }
}
