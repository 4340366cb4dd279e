/*
 * Adds a selected flag to a copy of a CrateOption. getCrateOption drops the flag by copying the
 * five fields back into a plain CrateOption.
 */
package com.evvilio.zennedor.model;

/**
 * 带选中状态的筐信息
 */
public class CrateOptionSelectable extends CrateOption {
	public boolean selected;

	public CrateOptionSelectable(CrateOption option, boolean selected) {
		this.name = option.name;
		this.specification = option.specification;
		this.weight = option.weight;
		this.price = option.price;
		this.number = option.number;
		this.selected = selected;
	}

	public CrateOption getCrateOption() {
		CrateOption result = new CrateOption();
		result.name = this.name;
		result.specification = this.specification;
		result.weight = this.weight;
		result.price = this.price;
		result.number = this.number;
		return result;
	}
}
