package com.beldelia.manage.http;

import java.io.Serializable;

/** Base of request beans that travel in Bundles. */
public class JsonBean implements Serializable {
}
