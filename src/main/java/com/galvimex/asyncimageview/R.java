package com.galvimex.asyncimageview;

public final class R {
    public static final class attr {
        /**  AsyncImageView
         */
        public static final int defaultSrc = 0x7f0100ae;
        public static final int url = 0x7f0100af;
        /**  AsyncImageViewWithLoader 
         */
        public static final int loaderLayout = 0x7f0100b0;
    }
    public static final class id {
        /**  AsyncImageViewWithLoader
         */
        public static final int asyncimageprogress = 0x7f0e00c4;
        public static final int asyncimageview = 0x7f0e00c5;
        public static final int asyncimageview_switcher = 0x7f0e00c3;
    }
    public static final class layout {
        /**  AsyncImageViewWithLoader. 
         */
        public static final int asyncimageviewwithloader = 0x7f030038;
    }
    public static final class styleable {
        /**  Attributes that can be used with a AsyncImageView.
         
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th >Description</th></tr>
         <tr><td><code>{@link #AsyncImageView_defaultSrc com.galvimex.asyncimageview:defaultSrc}</code></td><td></td></tr>
         <tr><td><code>{@link #AsyncImageView_url com.galvimex.asyncimageview:url}</code></td><td></td></tr>
         </table>
         @see #AsyncImageView_defaultSrc
         @see #AsyncImageView_url
         */
        public static final int[] AsyncImageView = {
            0x7f0100ae, 0x7f0100af
        };
        /**
          <p>This symbol is the offset where the {@link com.galvimex.asyncimageview.R.attr#defaultSrc}
          attribute's value can be found in the {@link #AsyncImageView} array.


          <p>Must be a reference to another 
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         @attr name com.galvimex.asyncimageview:defaultSrc
        */
        public static final int AsyncImageView_defaultSrc =0;
        /**
          <p>This symbol is the offset where the {@link com.galvimex.asyncimageview.R.attr#url}
          attribute's value can be found in the {@link #AsyncImageView} array.


          <p>Must be a string value, using '\\' to escape special characters such as '\n' and '\t'.
         @attr name com.galvimex.asyncimageview:url
        */
        public static final int AsyncImageView_url =1;
        /** Attributes that can be used with a AsyncImageViewWithLoader.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th >Description</th></tr>
         <tr><td><code>{@link #AsyncImageViewWithLoader_loaderLayout com.galvimex.asyncimageview:loaderLayout}</code></td><td></td></tr>
         </table>
         @see #AsyncImageViewWithLoader_loaderLayout
         */
        public static final int[] AsyncImageViewWithLoader = {
            0x7f0100b0
        };
        /**
          <p>This symbol is the offset where the {@link com.galvimex.asyncimageview.R.attr#loaderLayout}
          attribute's value can be found in the {@link #AsyncImageViewWithLoader} array.


          <p>Must be a reference to another 
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         @attr name com.galvimex.asyncimageview:loaderLayout
        */
        public static final int AsyncImageViewWithLoader_loaderLayout =0;
    };
};
