/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.beldelia.manage.http;

public class EidBean {
}
