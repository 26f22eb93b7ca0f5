package com.belnotec.helpplatform.db;

/**
 * Converts a From object into a To value and supplies the SQL that creates the matching table.
 */
public interface CatnutMetadata<From, To> {
    To convert(From object); // convert From to To
    String ddl(); //返回当前类的建表sql
}
