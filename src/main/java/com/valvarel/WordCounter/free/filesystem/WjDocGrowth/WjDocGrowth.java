/*
 * Holds two parallel lists, item bodies and item metas, where the body at each index belongs with
 * the meta at the same index. The lists are filled from JSON, written back as pretty-printed JSON,
 * and read as paired GrowthItem objects. obtainGrowthItem looks an item up by name in the metas
 * and pairs it with the body at the same index. If no meta matches, it creates a new item and
 * appends its meta and body together, so both lists grow by one. loadBodies and loadMetas each
 * replace one list alone, so both must be loaded from matching data before iterating or looking
 * up.
 */
package com.valvarel.WordCounter.free.filesystem.WjDocGrowth;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class WjDocGrowth {
	
	private ArrayList<GrowthItemBody> growthItemsBody = new ArrayList<>();
	private ArrayList<GrowthItemMeta> growthItemsMeta = new ArrayList<>();
	
	public WjDocGrowth() {
		
	}
	
	/**
	 * The count comes from the meta list only, and 0 is returned only when that list has been set
	 * to null.
	 */
	public int getGrowthItemCount() {
		if (growthItemsMeta != null) {
			return growthItemsMeta.size();
		}
		return 0;
	}
	
	public ArrayList<GrowthItemMeta> getGrowthItemsMeta() {
		return growthItemsMeta;
	}
	
	/**
	 * The size is fixed when the iterator is created. next reads both lists at the same index
	 * without checking hasNext, so ArrayList.get throws if it is called past the end or if the
	 * body list is shorter.
	 */
	public Iterator<GrowthItem> growthItemIterator() {
		return new Iterator<GrowthItem>() {
			int size = growthItemsMeta.size();
			int index = 0;
			
			
			public boolean hasNext() {
				return index < size;
			}
			
			public GrowthItem next() {
				GrowthItem item = new GrowthItem(
					growthItemsBody.get(index),
					growthItemsMeta.get(index)
				);
				index++;
				return item;
			}
		};
	}
	
	/**
	 * A parse failure is rethrown as IllegalStateException wrapping the Jackson exception, and the
	 * meta list is left as it was.
	 */
	public void loadBodies(String json) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			setGrowthItemsBody(objectMapper.readValue(
				json,
				new TypeReference<ArrayList<GrowthItemBody>>(){}
			));
		} catch (IOException e) {
			throw new IllegalStateException("Unable to parse growth item bodies", e);
		}
	}
	
	public void loadMetas(String json) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			setGrowthItemsMeta(objectMapper.readValue(
				json,
				new TypeReference<ArrayList<GrowthItemMeta>>(){}
			));
		} catch (IOException e) {
			throw new IllegalStateException("Unable to parse growth item metas", e);
		}
	}
	
	/**
	 * Delegates with targetId 1.
	 */
	public GrowthItem obtainGrowthItem(String name, int placeMode, String additionalArgument) {
		return obtainGrowthItem(
			name, placeMode, additionalArgument, 1
		);
	}
	
	public String serializeBodies() throws JsonProcessingException {
		return new ObjectMapper().writerWithDefaultPrettyPrinter()
			.writeValueAsString(growthItemsBody);
	}
	
	public String serializeMetas() throws JsonProcessingException {
		return new ObjectMapper().writerWithDefaultPrettyPrinter()
			.writeValueAsString(growthItemsMeta);
	}
	
	public void setGrowthItemsBody(ArrayList<GrowthItemBody> growthItemsBody) {
		this.growthItemsBody = growthItemsBody;
	}
	
	public void setGrowthItemsMeta(ArrayList<GrowthItemMeta> growthItemsMeta) {
		this.growthItemsMeta = growthItemsMeta;
	}
	
	/**
	 * Delegates with an empty additionalArgument.
	 */
	public GrowthItem obtainGrowthItem(String name, int placeMode, int targetId) {
		return obtainGrowthItem(
			name, placeMode, "", targetId
		);
	}
	
	/**
	 * This is a linear search in which the first matching name wins, and placeMode,
	 * additionalArgument and targetId are used only for a new item. For example, with metas named
	 * [a, b], the name "b" returns body 1 paired with meta 1, and the name "c" creates an item
	 * whose meta and body both go in at index 2.
	 */
	public GrowthItem obtainGrowthItem(String name, int placeMode, String additionalArgument, int targetId) {
		GrowthItem item;
		int size = growthItemsMeta.size();
		GrowthItemMeta itemMeta;
		GrowthItemBody itemBody;
		for (int i = 0; i < size; i++) {
			itemMeta = growthItemsMeta.get(i);
			if (itemMeta.getItemName().equals(name)) {
				itemBody = growthItemsBody.get(i);
				item = new GrowthItem(itemBody, itemMeta);
				return item;
			}
		}
		
		item = new GrowthItem(name, placeMode, additionalArgument, targetId);
		growthItemsMeta.add(item.getGrowthItemMeta());
		growthItemsBody.add(item.getGrowthItemBody());
		
		return item;
	}
}
