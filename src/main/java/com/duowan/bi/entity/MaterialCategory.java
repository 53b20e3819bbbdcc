/*
 * A material category made of a type and a name.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class MaterialCategory implements Serializable {
    public String type;
    public String name;
}
