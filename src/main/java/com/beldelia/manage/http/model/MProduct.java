/*
 * Serializable product with id, name, price and desc. price is a double, so amounts such as 0.1
 * are stored in binary floating point and can show rounding in arithmetic.
 */
package com.beldelia.manage.http.model;

import java.io.Serializable;

public class MProduct implements Serializable {
    private long id;
    private String name;
    private double price;
    private String desc;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
