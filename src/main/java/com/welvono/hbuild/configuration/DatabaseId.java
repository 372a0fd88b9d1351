/*
 * Lists the supported databases, each with a fixed numeric index used to pick one by number.
 */
package com.welvono.hbuild.configuration;

public enum DatabaseId {
    mysql(1),
    oracle(2);

    private int index;

    private DatabaseId(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Returns null when no constant has the index.
     */
    public static DatabaseId get(int index) {
        for (DatabaseId id : DatabaseId.values()) {
            if (id.getIndex() == index) {
                return id;
            }
        }
        return null;
    }

    /**
     * Gives "[1:mysql],[2:oracle]"; the comma before the first item is cut off.
     */
    public static String getNamesStr() {
        String str = "";
        for (DatabaseId databaseId : DatabaseId.values()) {
            str += String.format(",[%s:%s]", databaseId.getIndex(), databaseId.name());
        }
        str = str.length() > 0 ? str.substring(1) : str;
        return str;
    }
}
