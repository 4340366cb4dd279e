/*
 * Represents one crate entry with a name, specification, weight, price and an optional count, and
 * offers static helpers that sum a list of entries into one total. The same data moves in four
 * forms: a Parcel; a JSON object written and read by the static write and read methods; a JSON
 * string in a greenDAO column through CrateOptionConverterL; and the SortCrateOption type through
 * the conversion methods at the end. getNumberX treats a null number as zero, and both add and
 * getPieceNumber rely on that.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.typeadapter.CrateOptionTypeAdapter;
import com.evvilio.network.util.JsonUtil;

import app.util.IdUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 订单中的筐信息，需要内部使用该实体以对其进行数据的聚合统计
 */
@JsonAdapter(CrateOptionTypeAdapter.class)
public class CrateOption implements Parcelable, Cloneable {
	public String name;             // 筐的名称
	public String specification;    // 筐的规格
	public int weight;          // 筐斤两
	public int price;           // 筐总价
	/**
	 * Nullable; null means no count was set, and getNumberX reads it as 0.
	 */
	public Integer number;        // 筐总数

	public CrateOption() {
	}

	// 将 source 中除筐数量外的数据复制到 dest
	public static void copyExceptNumber(CrateOption dest, CrateOption source) {
		dest.name = source.name;
		dest.specification = source.specification;
		dest.weight = source.weight;
		dest.price = source.price;
	}

	//=================================================================================
	//                           静态工作方法
	//=================================================================================

	// 获取订单筐实体，核心为根据外部输入集合进行聚合操作以返回聚合结果
	// 价格使用累加而非平均。
	public static CrateOption getCrateOption(List<CrateOption> options) {
		// Example: for [{name a, weight 2, price 10, number 3}, {name b, weight 5, price 4, number
		// null}], the first entry is cloned and the second added, giving name a, weight 7, price
		// 14, number 3. Name and specification come from the first element only. A null or empty
		// list gives a new entry with a generated name, zero weight and price, and a null number.
		CrateOption result;
		if (options == null || options.isEmpty()) {
			result = new CrateOption();
			result.name = IdUtils.generateTimeId();
		} else {
			result = null;
			for (int i = 0; i < options.size(); i++) {
				CrateOption option = options.get(i);
				// Cloning keeps add from changing the caller's first element.
				if (i == 0)
					result = option.clone();
				else
					result.add(option);
			}
		}
		return result;
	}

	// 筐重
	public static int getBoxWeight(List<CrateOption> options) {
		// Adds up each entry's weight field once, without scaling by its count; a null or empty
		// list gives 0.
		Integer weight = 0;
		if (options != null && options.size() > 0) {
			for (CrateOption crateOption : options) {
				weight = weight + crateOption.getWeight();
			}
		}
		return weight;
	}

	// 框件数
	public static int getPieceNumber(List<CrateOption> options) {
		Integer number = 0;
		if (options != null && options.size() > 0) {
			for (CrateOption crateOption : options) {
				number = number + crateOption.getNumberX();
			}
		}
		return number;
	}

	// 框总价
	public static int getZhiNumber(List<CrateOption> options) {
		Integer price = 0;
		if (options != null && options.size() > 0) {
			for (CrateOption crateOption : options) {
				price = price + crateOption.getPrice();
			}
		}
		return price;
	}

	public static class ClassCrateOptionComparator implements Comparator<CrateOption> {
		@Override
		public int compare(CrateOption lhs, CrateOption rhs) {
			// Orders by name alone using String.compareTo, so the left entry's name must be
			// non-null.
			return lhs.name.compareTo(rhs.name);
		}
	}

	//==============================================================================
	//                        序列化相关
	//==============================================================================

	public static void write(JsonWriter writer, List<CrateOption> options) throws IOException {
		writer.beginArray();
		for (CrateOption option : options) {
			write(writer, option);
		}
		writer.endArray();
	}

	public static void write(JsonWriter writer, CrateOption option) throws IOException {
		writer.beginObject();
		// With null serialization off, a null name, specification or number drops that whole key
		// from the object. The setting stays on the passed writer after this call.
		writer.setSerializeNulls(false);
		writer.name("name").value(option.name);
		writer.name("specification").value(option.specification);
		writer.name("weight").value(option.weight);
		writer.name("price").value(option.price);
		writer.name("number").value(option.number);
		writer.endObject();
	}

	public static List<CrateOption> readArray(JsonReader reader) throws IOException {
		List<CrateOption> list = new ArrayList<>();
		reader.beginArray();
		while (reader.hasNext()) {
			list.add(read(reader));
		}
		reader.endArray();
		return list;
	}

	// 认为是以 {name:xxx,specification:xxx...} 的形式序列化的
	public static CrateOption read(JsonReader reader) throws IOException {
		// Unknown keys are skipped, and missing keys leave the defaults: 0 for weight and price,
		// null for the strings and number.
		CrateOption option = new CrateOption();
		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.nextName()) {
				case "name":
					option.name = reader.nextString();
					break;
				case "specification":
					option.specification = reader.nextString();
					break;
				case "weight":
					option.weight = reader.nextInt();
					break;
				case "price":
					option.price = reader.nextInt();
					break;
				case "number":
					option.number = reader.nextInt();
					break;
				default:
					reader.skipValue();
			}
		}
		reader.endObject();
		return option;
	}

	//=================================================================================
	//                           getter/setter
	//=================================================================================

	public Integer getNumberX() {
		if (number == null)
			return 0;
		else
			return number;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}


	//=================================================================================
	//                           继承方法
	//=================================================================================

	@Override
	public CrateOption clone() {
		try {
			// The field-by-field copy is independent of the original because every field is a
			// primitive, a String or an Integer, all of them immutable.
			return (CrateOption) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new com.evvilio.network.api.InternalError(e);
		}
	}

	public void add(CrateOption other) {
		// Name and specification stay as they are. Counts are added through getNumberX, so after
		// this call the number is never null.
		this.weight = this.weight + other.weight;
		this.price = this.price + other.price;
		this.number = this.getNumberX() + other.getNumberX();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.specification);
		dest.writeInt(this.weight);
		dest.writeInt(this.price);
		// writeValue keeps a null count distinct from 0, and the constructor reads it back with
		// readValue. The field order here must match that constructor.
		dest.writeValue(this.number);
	}

	protected CrateOption(Parcel in) {
		this.name = in.readString();
		this.specification = in.readString();
		this.weight = in.readInt();
		this.price = in.readInt();
		this.number = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static final Creator<CrateOption> CREATOR = new Creator<CrateOption>() {
		@Override
		public CrateOption createFromParcel(Parcel source) {
			return new CrateOption(source);
		}

		@Override
		public CrateOption[] newArray(int size) {
			return new CrateOption[size];
		}
	};

	public static class CrateOptionConverterL implements PropertyConverter<List<CrateOption>, String> {

		@Override
		public List<CrateOption> convertToEntityProperty(String databaseValue) {
			// Stores a whole list in one text column as a JSON string through JsonUtil, and parses
			// it back as an ArrayList of CrateOption.
			return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<CrateOption>>() {
			}.getType(), databaseValue);
		}

		@Override
		public String convertToDatabaseValue(List<CrateOption> entityProperty) {
			return JsonUtil.parseObject2Str(entityProperty);
		}
	}

	//============================================================
	//             兼容处理
	//============================================================

	public static List<CrateOption> getCrateOptionList(List<SortCrateOption> srcModels) {
		// A null input gives null rather than an empty list, so callers can still tell the two
		// apart.
		if (srcModels == null)
			return null;
		List<CrateOption> result = new ArrayList<>();
		for (SortCrateOption model : srcModels) {
			result.add(new CrateOption(model));
		}
		return result;
	}

	public CrateOption(SortCrateOption model) {
		this.name = model.name;
		this.specification = model.specification;
		this.weight = model.weight;
		this.price = model.price;
		// The SortCrateOption num field maps to number, and getSortCrateOption maps it back.
		this.number = model.num;
	}

	public SortCrateOption getSortCrateOption() {
		SortCrateOption result = new SortCrateOption();
		result.name = this.name;
		result.specification = this.specification;
		result.weight = this.weight;
		result.price = this.price;
		result.num = this.number;
		return result;
	}
}
