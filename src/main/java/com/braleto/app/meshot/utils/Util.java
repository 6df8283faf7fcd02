package com.braleto.app.meshot.utils;

/**
 * Another name for Utils; every member lives there.
 */
public class Util extends Utils {
}
