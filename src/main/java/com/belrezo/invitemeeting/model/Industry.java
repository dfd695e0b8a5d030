/*
 * Serializable value object for one industry row, linked to its parent by id, with accessors and a
 * toString for logging.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

/**
 * An industry (table industry: id, name, parent_id). Industry(String id) leaves name and parentId
 * null.
 */
public class Industry implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;//上级行业id

	public Industry() {
		super();
	}

	public Industry(String id) {
		super();
		this.id = id;
	}

	public Industry(String id, String name, String parentId) {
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
		// String concatenation prints null fields as the text null, so this does not throw for an
		// object built with only an id.
		return "Industry [id=" + id + ", name=" + name + ", parentId=" + parentId + "]";
	}

}
