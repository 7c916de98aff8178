/*
 * Keeps one process-wide registry of named toolbar icons and serves them to the browser as a
 * single stacked sprite image plus CSS classes. The registry is static: built-in icons register
 * themselves while the class initializes, and addIcon, removeIcon and readXML change it for every
 * instance. checkInit runs lazily before any CSS or image is served. It first runs init4Image,
 * which loads each icon's image and stacks the images vertically into allInOneImage, then
 * init4Css, which turns each icon's offset into a CSS rule that points at that sprite. writeXML
 * saves only icons that are not built in.
 */
package com.fr.report.web.ui;

import com.fr.base.BaseUtils;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IconManager.
 *
 */
public class IconManager implements XMLable {

    /**
     * Element name that writeXML wraps around the saved custom icons.
     */
    public static final String XML_TAG = "IM";

    /**
     * Static and shared by every instance. Keys are lowercased icon names, and a key's position
     * gives the index used throughout init4Image. This field and systemIconList must stay declared
     * above the icon constants, because static initializers run in text order and getDefaultIcon
     * writes into both.
     */
    private static ListMap iconMap = new ListMap();

    /**
     * Lowercased names of built-in icons. A listed icon has its image read from its path and is
     * left out of writeXML; addIcon removes a name from this list when it replaces that icon.
     */
    private static List systemIconList = new ArrayList();

    /**
     * Each constant registers itself in iconMap and systemIconList during class initialization, so
     * the built-in set exists before any instance is made.
     */
    public static final Icon SUBMIT = getDefaultIcon("submit", "/com/fr/web/images/save.png");

    public static final Icon SUBMITFORCILY = getDefaultIcon("submitforcily", "/com/fr/web/images/save2.png");

    public static final Icon FIRST = getDefaultIcon("first", "/com/fr/web/images/first.png");

    public static final Icon PREVIOUS = getDefaultIcon("previous", "/com/fr/web/images/previous.png");

    public static final Icon NEXT = getDefaultIcon("next", "/com/fr/web/images/next.png");

    public static final Icon LAST = getDefaultIcon("last", "/com/fr/web/images/last.png");

    public static final Icon RELOAD = getDefaultIcon("reload", "/com/fr/web/images/reload.png");

    public static final Icon PAGESETUP = getDefaultIcon("pagesetup", "/com/fr/web/images/pageSetup.png");

    public static final Icon FLASHPRINT = getDefaultIcon("flashprint", "/com/fr/web/images/flashPrint.png");

    public static final Icon PDFPRINT = getDefaultIcon("pdfprint", "/com/fr/web/images/pdfPrint.png");

    public static final Icon APPLETPRINT = getDefaultIcon("appletprint", "/com/fr/web/images/appletPrint.png");

    public static final Icon PDF = getDefaultIcon("pdf", "/com/fr/web/images/pdf.png");

    public static final Icon EXCEL = getDefaultIcon("excel", "/com/fr/web/images/excel.png");

    public static final Icon WORD = getDefaultIcon("word", "/com/fr/web/images/word.png");

    public static final Icon PRINT = getDefaultIcon("print", "/com/fr/web/images/print.png");

    public static final Icon EXPORT = getDefaultIcon("export", "/com/fr/web/images/export.png");

    public static final Icon EMAIL = getDefaultIcon("email", "/com/fr/web/images/email.png");

    public static final Icon FROZEN = getDefaultIcon("frozzen", "/com/fr/web/images/frozen.png");

    public static final Icon DEFAULT = getDefaultIcon("default", "/com/fr/web/images/default.png");

    //for grid
    public static final Icon DELETECOLUMN = getDefaultIcon("deletecolumn", "/com/fr/web/images/deleteColumn.png");

    public static final Icon DELETEROW = getDefaultIcon("deleterow", "/com/fr/web/images/deleteRow.png");

    public static final Icon APPENDCOLUMN = getDefaultIcon("appendcolumn", "/com/fr/web/images/appendColumn.png");

    public static final Icon APPENDROW = getDefaultIcon("appendrow", "/com/fr/web/images/appendRow.png");

    //验证
    public static final Icon VERIFY = getDefaultIcon("verify", "/com/fr/web/images/verify.gif");

    //添加
    public static final Icon ADD = getDefaultIcon("add", "/com/fr/web/images/add.png");

    //删除
    public static final Icon DELETE = getDefaultIcon("delete", "/com/fr/web/images/delete.png");

    //contants for web end icon classname

    private static final String ICONCLASSNAME = "x-emb-";


    /**
     * Per-icon name, resource id and background offset, stored at the same index the icon has in
     * iconMap; null until init4Image runs.
     */
    private IconInfo[] iis = null;

    /**
     * Sprite built by init4Image; getAllInOneImage serves it as PNG.
     */
    private Image allInOneImage = null;

    /**
     * CSS rules that position the sprite for each icon. init4Css appends to this buffer, and
     * checkInit treats an empty buffer as not yet built.
     */
    private StringBuffer iconCss = new StringBuffer();
    /**
     * CSS rules for agents whose string contains MSIE 6.0. In these rules each class loads the
     * icon's own image through an AlphaImageLoader filter instead of using the sprite.
     */
    private StringBuffer iconCss2 = new StringBuffer();

    /**
     * Static, while the CSS buffers belong to each instance. addIcon and removeIcon therefore
     * reset it for all instances, and a fresh instance still rebuilds because its own iconCss is
     * empty.
     */
    private static int mark4Init = 0;//0,not init;1,inited

    /**
     * Used in place of a width that Image.getWidth reports as -1, meaning the width is not yet
     * known.
     */
    public static final int DEFAULT_ICONWIDTH = 16;

    public static final int DEFAULT_ICONHEIGHT = 16;

    /**
     * Prefix of each icon's web resource id; getIconImage4Web strips this many characters, ten,
     * from the requested name.
     */
    public static final String ICONRESOURCE = "icon_name_";

    /**
     * Pixels of vertical gap left between stacked icons in the sprite.
     */
    private static final int spacing = 2;


    /**
     * Lowercases the key so that lookups, which also lowercase, find it, then records the icon
     * both as a map entry and as built in.
     */
    private static Icon getDefaultIcon(String key, String path) {
        String k = key.toLowerCase();
        Icon icon = new Icon(k, path);
        iconMap.put(k, icon);
        systemIconList.add(k);
        return icon;
    }

    /**
     * Stacks every loadable icon in one column. Each image goes at x 0 and at the running height,
     * and the canvas is as wide as the widest image. For two 16 by 16 icons the rectangles start
     * at (0,0) and (0,18), the canvas is 16 by 36, and the second icon's offset becomes 0px -18px.
     */
    private void init4Image() {
        //每个image的rectangle信息
        Rectangle rect = null;
        //总共所图片宽度
        int allWidth = 0;
        //总共的图片高度
        int allHeight = 0;
        //当前图片的宽度
        int curWidth = 0;
        //当前图片的高度
        int curHeight = 0;
        this.iis = new IconInfo[iconMap.size()];
        ImageInfo[] imageInfos = new ImageInfo[iconMap.size()];
        // Index i is shared by iconMap, iis and imageInfos. Skipped or unloaded icons leave null
        // slots, which later loops test for.
        for (int i = 0; i < iconMap.size(); i++) {
            Icon icon = (Icon) iconMap.getByIndex(i);
            String path = icon.getPath();
            String tbs_name = icon.getName();
            Image bi = null;
            // An icon with a blank name gets no IconInfo, so it gets no CSS class and getCssInfo
            // cannot find it.
            if (StringUtils.isBlank(tbs_name)) {
                continue;
            }
            // Built-in icons are reloaded from their path on every build, replacing any cached
            // image; custom icons use the image they were added with.
            if (this.isSystemIcon(tbs_name)) {
                // A relative path gets File.separator in front; with a separator of /,
                // images/x.png becomes /images/x.png before BaseUtils.readImage reads it.
                if (!path.startsWith("/") && !path.startsWith("\\")) {
                    path = new StringBuffer().append(File.separator).append(path).toString();
                }
                bi = BaseUtils.readImage(path);
                icon.setImage(bi);
            } else {
                bi = icon.getImage();
                if (bi != null) {
                    path = new StringBuffer().append(ICONRESOURCE).append(tbs_name).toString();
                }
            }

            // Every named icon gets an entry even without an image. Its css then stays null, and
            // both init4Css and the offset loop below skip it.
            iis[i] = new IconInfo(tbs_name, new StringBuffer().append(ICONRESOURCE).append(tbs_name).toString(), null);
            if (bi != null) {
                curWidth = bi.getWidth(null);
                // getWidth and getHeight return -1 while the size is unknown; the 16 pixel
                // defaults keep the layout going in that case.
                curWidth = curWidth > -1 ? curWidth : DEFAULT_ICONWIDTH;

                curHeight = bi.getHeight(null);
                curHeight = curHeight > -1 ? curHeight : DEFAULT_ICONHEIGHT;
                rect = new Rectangle(0, allHeight, curWidth, curHeight);

                // The next icon starts below this one, after the 2 pixel gap.
                allHeight += curHeight + spacing;
                allWidth = allWidth > curWidth ? allWidth : curWidth;
                imageInfos[i] = new ImageInfo(bi, rect);
            } else {
                imageInfos[i] = null;
            }
        }
        // Drawing waits until after the first loop, because the canvas size is known only once
        // every height and width has been added up.
        BufferedImage image = GraphHelper.createBufferedImage(allWidth, allHeight);
        Graphics2D g2d = image.createGraphics();
        for (int i = 0; i < iis.length; i++) {
            if (imageInfos[i] != null) {
                rect = imageInfos[i].getRectangle();
                Image img = imageInfos[i].getImage();
                Shape oldClip = g2d.getClip();
                // Clipping to the icon's rectangle keeps an image larger than its recorded size
                // from drawing over its neighbour; restoring the old clip readies the next icon.
                g2d.clip(rect);
                g2d.drawImage(img, rect.x, rect.y, null);
                g2d.setClip(oldClip);
            }
        }
        image.flush();
        g2d.dispose();
        this.allInOneImage = image;
        for (int i = 0; i < iis.length; i++) {
            if (imageInfos[i] == null || iis[i] == null) {
                continue;
            }
            rect = imageInfos[i].getRectangle();
            // Builds a background-position value with y negated so the sprite slides up. A rect.y
            // of 18 gives 0px -18px, and the first icon gets 0px -0px.
            iis[i].setCss(new StringBuffer().append(rect.x).append("px ").append("-")
                    .append(rect.y).append("px").toString());
        }
    }

    /**
     * 得到css样式需要注意的是href的逻辑
     *
     * @param url
     */
    private void init4Css(String url) {
        // Adds one rule per icon to each buffer; icons with no IconInfo or no offset get no class.
        for (int i = 0; i < iis.length; i++) {
            if (iis[i] == null || iis[i].getCss() == null) {
                continue;
            }
            // Produces, for example,
            // .x-emb-print{background:url(U?op=attach_image&id=toolbar-image.png) no-repeat 0px
            // -18px;}, where U is the given url.
            this.iconCss.append(".").append(ICONCLASSNAME).append(iis[i].getName()).append("{")
                    .append("background:").append("url(").append(getAllInOneImageUrl(url)).append(") ").append("no-repeat ").append(iis[i].getCss()).append(";}\n");
            //IE6使用滤镜
            this.iconCss2.append(".").append(ICONCLASSNAME).append(iis[i].getName()).append("{\n")
                    .append("filter: progid:DXImageTransform.Microsoft.AlphaImageLoader(src='").append(getAllInOneImagePath(url, iis[i].getPath())).append("');\n")
                    .append("}\n").toString();
        }
    }

    /**
     * 根据标签的名字，得到对应的图片.
     *
     * @param tbs_name
     * @return 返回css:css name
     */
    public String getCssInfo(String tbs_name, String url) {
        // A null name has no class; the empty string is also the answer for any name that is not
        // found.
        if (tbs_name == null) {
            return "";
        }
        //key不区分大小写
        tbs_name = tbs_name.toLowerCase();
        // Builds the sprite and CSS first when needed, so that iis reflects the current registry.
        checkInit(url);
        if (iis != null) {
            for (int i = 0; i < iis.length; i++) {
                // Names in iis were lowercased when registered, so the lowercased argument matches
                // them. The result is a css: marker followed by the class name, such as
                // css:x-emb-print.
                if (iis[i] != null && iis[i].getName() != null && iis[i].getName().equals(tbs_name)) {
                    return new StringBuffer().append("css:").append(ICONCLASSNAME).append(iis[i].getName()).toString();
                }
            }
        }
        return "";
    }

    /**
     * Every method that serves icon CSS or images calls this first.
     */
    private void checkInit(String url) {
        // While the flag is 0, or this instance has no CSS yet, the image is rebuilt on every
        // call. A blank url builds no CSS and leaves the flag at 0.
        if (mark4Init <= 0 || this.iconCss.length() == 0) {
            init4Image();
            if (StringUtils.isNotBlank(url)) {
                init4Css(url);
                mark4Init = 1;
            }
        }
    }

    /**
     * 得到css文件内容
     *
     * @param url 用于生成表示icon的css
     * @return 返回css内容
     */
    public byte[] getCssFile(String url, String agent) {
        checkInit(url);
        // agent must not be null. Any agent containing MSIE 6.0 gets the filter rules and every
        // other agent gets the sprite rules; the bytes use the platform default charset.
        if (agent.indexOf("MSIE 6.0") == -1) {
            return this.iconCss.toString().getBytes();
        } else {
            return this.iconCss2.toString().getBytes();
        }
    }


    /**
     * 得到icon的image内容.
     *
     * @param url 用于生成表示icon的css
     * @return 返回图片流
     */
    public byte[] getAllInOneImage(String url) {
        // Only the image is needed here, but checkInit also builds the CSS when url is not blank.
        checkInit(url);
        if (allInOneImage != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BaseUtils.writeImage(this.allInOneImage, "png", byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        // Returns an empty array, not null, when no sprite exists.
        return new byte[0];
    }

    /**
     * 得到具体的图片
     *
     * @param url 用于生成icon的image
     * @return 返回图片流
     */
    public byte[] getIconImage4Web(String url, String iName) {
        checkInit(url);
        // Removes the first ten characters without checking that they are the prefix, so
        // icon_name_Print becomes Print and then print. A shorter name throws
        // StringIndexOutOfBoundsException.
        iName = iName.substring(ICONRESOURCE.length());
        if (iName == null) {
            return new byte[0];
        }
        // getIconImage reads the image from its path and caches it when none is held yet.
        Image image = getIconImage(iName.toLowerCase());
        if (image != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BaseUtils.writeImage(image, "png", byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        return new byte[0];
    }

    private String getAllInOneImageUrl(String url) {
        // Every sprite rule points at this one address on the given base url.
        return new StringBuffer().append(url).append("?op=attach_image&id=toolbar-image.png").toString();
    }

    private String getAllInOneImagePath(String bg, String path) {
        // Address of one icon's own image; path is the icon_name_ id stored in IconInfo.
        return new StringBuffer().append(bg).append("?op=attach_image&id=").append(path).toString();
    }


    /**
     * 是否存在 iconName指定的图标，注意 iconName 不区分大小写.
     *
     * @param iconName 图标的名字（不区分大小写）
     * @return 如果iconMap中存在这样的名字指定的图标则返回true,否则返回flase
     */
    public boolean contains(String iconName) {
        if (iconName == null) {
            return false;
        }
        iconName = iconName.toLowerCase();
        // Case-insensitive because every key is stored lowercased.
        return iconMap.containsKey(iconName);
    }

    /**
     * 添加一个图标到 iconmap 中，注意 icon 的名字不区分大小写，并且可以控制是否可以覆盖.
     *
     * @param icon      新图标
     * @param overwrite 如果存在同名是否可以替换。
     * @return 新图标添加成功则返回 true 否则返回 false
     */
    public boolean addIcon(Icon icon, boolean overwrite) {
        //如果是不规范的icon则返回false
        if ((icon == null) || StringUtils.isBlank(icon.getName())
                || icon.getImage() == null) {
            // An icon needs a non-blank name and an image already in memory; init4Image never
            // reads a custom icon from its path.
            return false;
        }
        String name = icon.getName().toLowerCase();
        // The caller's icon object itself is renamed to the lowercased name.
        icon.setName(name);
        //不可覆盖
        if (iconMap.containsKey(name) && !overwrite) {
            // An existing name with overwrite false leaves the registry unchanged, and this
            // includes built-in names.
            return false;
        }
        iconMap.put(name, icon);
        // Replacing a built-in icon makes it custom: from then on its image is used as given
        // rather than read from its path, and writeXML saves it.
        systemIconList.remove(name);
        // Forces the next checkInit to rebuild the sprite; the flag is static, so this applies to
        // every instance.
        this.mark4Init = 0;
        return true;
    }

    /**
     * 从 iconmap 中删除 iconname 指定的图标.
     *
     * @param iconname 图标的名字，注意不区分大小写
     * @return 删除成功则返回true,否则返回false
     */
    public boolean removeIcon(String iconname) {
        if (StringUtils.isBlank(iconname)) {
            return false;
        }
        iconname = iconname.toLowerCase();
        // Removes only the map entry; systemIconList is not changed here.
        if (iconMap.remove(iconname) != null) {
            this.mark4Init = 0;
            return true;
        }
        return false;
    }

    /**
     * 返回iconmap中图标的数量.
     *
     * @return 返回图标的数量(ListMap的长度)
     */
    public int getIconCount() {
        // Counts built-in and custom icons together.
        return iconMap.size();
    }

    /**
     * 是否是系统默认的图标
     *
     * @param iconname 图标的名字
     * @return 如果是系统图标返回true
     */
    public boolean isSystemIcon(String iconname) {
        if (iconname == null) {
            return false;
        }
        iconname = iconname.toLowerCase();
        return systemIconList.contains(iconname);
    }

    //根据key值得到对应的Image，已有image则直接返回，否则从path中读取

    /**
     * 得到key指定的图片,注意 key 不区分大小写.
     *
     * @param key 图片名字
     * @return 对应的Image对象，如果不存在则返回null
     */
    public Image getIconImage(String key) {
        if (key == null) {
            return null;
        }
        key = key.toLowerCase();
        // Uses the shared registry icon, not a clone, so an image read below stays cached on it
        // for later calls.
        Icon icon = this.getIcon4Self(key);
        if (icon == null) {
            return null;
        }
        Image result = null;
        if (icon.getImage() != null) {
            result = icon.getImage();
        } else {
            String iconPath = icon.getPath();
            if (StringUtils.isBlank(iconPath)) {
                return null;
            }

            if (!iconPath.startsWith("/") && !iconPath.startsWith("\\")) {
                iconPath = new StringBuffer().append(File.separator).append(iconPath).toString();
            }
            // The image read from the path is kept on the icon, so later calls skip the read until
            // init4Image reloads a built-in icon.
            result = BaseUtils.readImage(iconPath);
            icon.setImage(result);
        }
        return result;
    }

    /**
     * 根据key值得到icon的实例.
     *
     * @param key Icon 的名字
     * @return 查找到的图标
     * @throws CloneNotSupportedException
     */
    public Icon getIcon(Object key) throws CloneNotSupportedException {
        if ((key != null) && (key instanceof String)) {
            key = ((String) key).toLowerCase();
            Icon icon = (Icon) iconMap.get(key);
            // Returns a clone so callers can change the icon without altering the registry; a
            // non-String key gives null.
            return icon == null ? null : (Icon) icon.clone();
        }
        return null;
    }

    private Icon getIcon4Self(Object key) {
        if ((key != null) && (key instanceof String)) {
            key = ((String) key).toLowerCase();
            return (Icon) iconMap.get(key);
        }
        return null;
    }

    /**
     * 得到ListMap的key.
     *
     * @return 返回一个icon name的数组
     */
    public Object[] getIconNames() {
        return iconMap.keySet().toArray();
    }

    /**
     * 从xml中读取自定义图标并加入管理器.
     *
     * @param xmlRead xml输入指定报表
     */
    public void readXML(XMLableReader xmlRead) {
        // Called once per child element. The icon is added without overwrite, so an already
        // registered name, built in or not, keeps its current icon, and addIcon drops an icon that
        // lacks a name or an image.
        if (xmlRead.isChildNode()) {
            String tagName = xmlRead.getTagName();
            Icon icon = new Icon();
            if (Icon.XML_TAG.equals(tagName)) {
                xmlRead.readXMLObject(icon);
            }
            this.addIcon(icon, false);
        }
    }

    /**
     * 写xml方法，可以保存用户自定义的icon.
     *
     * @param xmlWriter xml输入指定报表
     */
    public void writeXML(XMLPrintWriter xmlWriter) {

        // Built-in icons are left out because the class recreates them from their paths when it
        // loads; only added or replaced icons are saved.
        xmlWriter.startTAG(XML_TAG);
        if ((iconMap != null) && (iconMap.size() > 0)) {
            for (int i = 0; i < iconMap.size(); i++) {
                Icon icon = (Icon) iconMap.getByIndex(i);
                if (!this.isSystemIcon(icon.getName())) {
                    icon.writeXML(xmlWriter);
                }
            }
        }
        xmlWriter.end();
    }

    /**
     * 克隆一个IconManager
     *
     * @return 返回一个IconManager的克隆对象
     * @exception CloneNotSupportedException 抛出异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares iis, allInOneImage and both CSS
        // buffers with this instance, while the registry is static and shared anyway.
        return (IconManager) super.clone();
    }

    /**
     * Pairs a loaded image with its place in the sprite; it exists only while init4Image runs.
     */
    private static class ImageInfo {
        /**
         * 图像
         */
        private Image image;

        /**
         * 图像位置信息.
         */
        private Rectangle rectangle;

        /**
         * Constructor.
         *
         * @param ia 图像
         * @param sr 图像位置
         */
        public ImageInfo(Image ia, Rectangle sr) {
            setImage(ia);
            setRectangle(sr);
        }

        /**
         * 得到对应的图像.
         *
         * @return 返回图像
         */
        public Image getImage() {
            return this.image;
        }

        /**
         * 设置image图像.
         *
         * @param im image图像
         */
        public void setImage(Image im) {
            this.image = im;
        }

        /**
         * 返回对应图像的Rectangle.
         *
         * @return 图像的Rectangle
         */
        public Rectangle getRectangle() {
            return this.rectangle;
        }

        /**
         * 设置图像的位置信息Rectangle.
         *
         * @param r 图像的位置信息
         */
        public void setRectangle(Rectangle r) {
            this.rectangle = r;
        }
    }

    /**
     * Per-icon data kept after init4Image. name is the lowercased icon name, path is the
     * icon_name_ id used in the MSIE 6.0 filter address, and css is the background offset, or null
     * when the icon had no image.
     */
    private static class IconInfo {
        private String name;

        private String path;

        private String css;

        /***协助信息.
         *
         * @param tbs_name 名称
         * @param tbs_path 路径
         * @param css Css样式
         */
        public IconInfo(String tbs_name, String tbs_path, String css) {
            this.setName(tbs_name);
            this.setPath(tbs_path);
            this.setCss(css);
        }

        /**
         * 返回对应的Css样式.
         *
         * @return css样式
         */
        public String getCss() {
            return this.css;
        }

        /**
         * 设置对应的css样式.
         *
         * @param css css样式
         */
        public void setCss(String css) {
            this.css = css;
        }

        /**
         * 返回图像的名称.
         *
         * @return 图像的名称
         */
        public String getName() {
            return this.name;
        }

        /**
         * 设置图像的名称.
         *
         * @param tbs_name 图像名称
         */
        public void setName(String tbs_name) {
            this.name = tbs_name;
        }

        /**
         * 得到图像对应的路径.
         *
         * @return 图像的路径
         */
        public String getPath() {
            return this.path;
        }

        /**
         * 设置图像路径
         *
         * @param tbs_path 图像的路径
         */
        public void setPath(String tbs_path) {
            this.path = tbs_path;
        }
    }
}
