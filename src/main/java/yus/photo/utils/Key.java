/*
 * String keys shared by callers that pass an index or image paths.
 */
package yus.photo.utils;

/**
 * 键值对
 */
public class Key {

    public static final String INDEX = "index";
    public static final String PATH_ARRAY = "paths_array";
    public static final String PATH_STRING = "paths_string";
}
