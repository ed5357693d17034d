package com.talbero.framework.ulc.server.application.view;

import com.ulcjava.base.application.util.ULCIcon;

/** Stand-in for the host application's ULC icons: each icon by its name (nothing is drawn). */
public class FrameworkIcons {

    public static final FrameworkIcon ACTIONS_16x16_NORMAL = new FrameworkIcon("actions_16x16");
    public static final FrameworkIcon CREATE_16x16_NORMAL = new FrameworkIcon("create_16x16");
    public static final FrameworkIcon DISPLAY_16x16_NORMAL = new FrameworkIcon("display_16x16");
    public static final FrameworkIcon EXPORT_XML_16x16_NORMAL = new FrameworkIcon("export_xml_16x16");
    public static final FrameworkIcon IMPORT_XML_16x16_NORMAL = new FrameworkIcon("import_xml_16x16");
    public static final FrameworkIcon MOVE_DOWN_16x16_NORMAL = new FrameworkIcon("move_down_16x16");
    public static final FrameworkIcon MOVE_UP_16x16_NORMAL = new FrameworkIcon("move_up_16x16");
    public static final FrameworkIcon SAVE_16x16_NORMAL = new FrameworkIcon("save_16x16");
    public static final FrameworkIcon UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL = new FrameworkIcon("unknown_func_sub_mod_16x16");
    public static final FrameworkIcon UPDATE_16x16_NORMAL = new FrameworkIcon("update_16x16");

    /** An icon by name. */
    public static class FrameworkIcon {

        private final ULCIcon _icon;

        public FrameworkIcon(String inName) {
            _icon = new ULCIcon(inName);
        }

        public ULCIcon getIcon() {
            return _icon;
        }
    }
}
