/*
 * Stores a growable run of ints in which any index past the end reads as a default value, and
 * answers range sums over those ints. set, insert and remove edit the backing array, which
 * ensureCapacity grows while filling new slots with the default. get and the range methods treat
 * everything past size as the default. getRangeValue sums a span, and getValueIndex walks forward
 * until a running total passes a target.
 */
package com.fr.report.core;

import java.io.Serializable;
import java.util.Arrays;

public class DynamicValueList implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Slots from size up to the array length hold the default that was in force when they were
     * filled, which lets getRangeValue scan the whole array without checking size.
     */
    private int[] elementInts;

    private int defaultValue = 1;

    private int size;

    /**
     * @param defaultValue:默认值
     */
    public DynamicValueList(int defaultValue) {
    	this(defaultValue, 10);
    }

    /**
     * @param defaultValue 默认值
     * @param initialCapacity 初始容量
     */
    public DynamicValueList(int defaultValue, int initialCapacity) {
        this.elementInts = new int[initialCapacity];
        Arrays.fill(elementInts, defaultValue);
        // size starts at the full capacity, not zero, so a new list reports initialCapacity
        // entries, all equal to the default.
        this.size = elementInts.length;
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        // Only later reads past size and slots filled afterwards use the new value; slots already
        // filled keep the old default.
        this.defaultValue = defaultValue;
    }

    public int size() {
        return this.size;
    }

    public int get(int index) {
        if (index >= 0 && index < this.size) {
            return this.elementInts[index];
        } else
            return this.defaultValue;
    }

    public void set(int index, int value) {
        if (index < 0)
            return;

        if (index >= this.size) {
            // Setting the default past the end is skipped because get would return it anyway, so
            // the array does not grow.
            if (value == this.defaultValue)
                return;

            this.ensureCapacity(index + 1);
        }

        this.elementInts[index] = value;

        if (index >= this.size)
            this.size = index + 1;
    }

    public void insert(int index) {
        this.insert(index, 1);
    }

    public void insert(int index, int count) {
        // index must lie inside the current size, so inserting at size or beyond does nothing.
        // Example: on [3,4,5], insert(1,2) gives [3,d,d,4,5], with d the default.
        if (index < 0 || count <= 0 || index >= this.size)
            return;

        this.ensureCapacity(this.size + count);

        System.arraycopy(this.elementInts, index, this.elementInts, index + count, this.size - index);

        Arrays.fill(this.elementInts, index, index + count, this.defaultValue);

        this.size += count;
    }

    public int remove(int index) {
        if (index < 0 || index >= this.size)
            return this.defaultValue;

        int oldValue = this.elementInts[index];

        int numMoved = this.size - index - 1;
        if (numMoved > 0) {
            System.arraycopy(this.elementInts, index + 1, this.elementInts, index, numMoved);
        }
        // The freed last slot is refilled with the default so it reads the same as any other index
        // past size.
        this.elementInts[--this.size] = this.defaultValue;

        return oldValue;
    }

    /**
     * 将数组元素初始化成默认值，不改变数组容量
     */
    public void reset() {
        // Capacity stays as it is; with size at 0, every get returns the default afterwards.
        Arrays.fill(this.elementInts, this.defaultValue);
        this.size = 0;
    }

    /**
     * 取区间起点为0时的距离
     * 
     * @param dis 区间终点
     * @return 距离结果
     */
    public int getRangeValueFromZero(int dis) {
        return this.getRangeValue(0, dis);
    }

    /**
     * 取区间(startPos,endPos)的累计值，允许起点在终点的后面，此时返回负值
     * 
     * @param startPos 区间起点
     * @param endPos 区间终点
     * @return 区间内数值的累计和
     */
    public int getRangeValue(int startPos, int endPos) {
        int result = 0;
        // The start is included and the end excluded. Example with [3,4,5,6] and default 1:
        // getRangeValue(2,5) sums 5+6=11 inside the array, then adds (5-4)*1 for the one index
        // past it, giving 12. getRangeValue(5,2) gives -12.
        int beginPos = Math.min(startPos, endPos);
        int endingPos = Math.max(startPos, endPos);

        int begin = Math.max(0, beginPos);
        int ending = Math.min(endingPos, this.elementInts.length);

        for (int i = begin; i < ending; i++) {
            result += this.elementInts[i];
        }

        if (endingPos > this.elementInts.length)
            result += (endingPos - Math.max(this.elementInts.length, begin)) * defaultValue;

        return startPos <= endPos ? result : -result;
    }

    /**
     * 从0位置开始累加，查看累计值超过value的第一个元素的index
     * 
     * @param value 值
     * @return 索引值
     */
    public int getValueIndex(int value) {
        return getValueIndex(value, 0);
    }

    /**
     * 从start位置开始累加，查看累计值超过value的第一个元素的index
     * 
     * @param value 值
     * @param start 开始值
     * @return 索引值
     */
    public int getValueIndex(int value, int start) {
        int pos = 0;

        // Loops until the running total from start exceeds value; past size each step adds the
        // default. Example with [3,4,5]: getValueIndex(6) sees totals 3 then 7 and returns 1,
        // while getValueIndex(2) returns 0.
        for (int index = start; true; index++) {
            pos += get(index);
            if (pos > value)
                return index;
        }
    }

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = this.elementInts.length;
        if (minCapacity > oldCapacity) {
            int[] oldValue = this.elementInts;
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;

            this.elementInts = new int[minCapacity];
            System.arraycopy(oldValue, 0, this.elementInts, 0, oldValue.length);
            Arrays.fill(this.elementInts, oldValue.length, this.elementInts.length, defaultValue);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        DynamicValueList cloned = (DynamicValueList) super.clone();
        // The array is copied so the clone and the original can change independently; size and
        // defaultValue come over through super.clone.
        cloned.elementInts = this.elementInts.clone();

        return cloned;
    }
}
