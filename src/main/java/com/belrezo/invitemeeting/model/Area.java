/*
 * Serializable value object for one area row, whose parent id links a city to its province; it has
 * no logic beyond accessors and toString.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

/**
 * A province or city (table area: id, name, parent_id).
 */
public class Area implements Serializable {
	/**
	 * A fixed serial version keeps serialized Area objects readable while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;//上级地区id

	public Area() {
		super();
	}

	public Area(String id, String name, String parentId) {
		super();
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		return "Area [id=" + id + ", name=" + name + ", parentId=" + parentId + "]";
	}

}
