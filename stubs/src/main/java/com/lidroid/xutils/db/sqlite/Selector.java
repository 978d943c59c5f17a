package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's query: all rows of an entity's table.
 */
public class Selector {
    private final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }
}
