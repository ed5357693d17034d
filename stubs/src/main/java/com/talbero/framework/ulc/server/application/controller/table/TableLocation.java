package com.talbero.framework.ulc.server.application.controller.table;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's places of a table action: drop-down button pane, context menu, double click; or a list of them. */
public class TableLocation {

    public static final TableLocation CONTEXT_MENU = new TableLocation("CONTEXT_MENU");
    public static final TableLocation DOUBLE_CLICK = new TableLocation("DOUBLE_CLICK");
    public static final TableLocation DROP_DOWN_BUTTON_PANE = new TableLocation("DROP_DOWN_BUTTON_PANE");

    private final String _name;

    protected TableLocation(String inName) {
        _name = inName;
    }

    /** The single places this location stands for. */
    public List<TableLocation> getLocations() {
        List<TableLocation> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    public String toString() {
        return _name;
    }

    /** Several places. */
    public static class TableLocationList extends TableLocation {

        private final List<TableLocation> _locations = new ArrayList<>();

        public TableLocationList() {
            super("LIST");
        }

        public TableLocationList add(TableLocation inLocation) {
            _locations.addAll(inLocation.getLocations());
            return this;
        }

        public List<TableLocation> getLocations() {
            return new ArrayList<>(_locations);
        }

        public String toString() {
            return _locations.toString();
        }
    }
}
