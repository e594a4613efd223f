/*
 * Marks a mention with an id, a display name and a start and end index, and can render the name as
 * a colored @name span. It travels through a Parcel field by field and plugs into the span
 * library's DataBindingSpan type.
 */
package com.ralvovio.monster.entity.dto;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.branezo.eastat.span.DataBindingSpan;

public class SpannableEntity implements DataBindingSpan, Parcelable {

    private String id;
    private String name;
    private int startIndex;
    private int endIndex;

    /**
     * Leaves id and name null and both indexes at 0.
     */
    public SpannableEntity() {

    }

    /**
     * The indexes stay 0 here; they are set separately through the setters.
     */
    public SpannableEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id, name, startIndex and endIndex in the order writeToParcel writes them; changing one
     * side alone misaligns every later field.
     */
    protected SpannableEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        startIndex = in.readInt();
        endIndex = in.readInt();
    }

    public static final Creator<SpannableEntity> CREATOR = new Creator<SpannableEntity>() {
        @Override
        public SpannableEntity createFromParcel(Parcel in) {
            return new SpannableEntity(in);
        }

        @Override
        public SpannableEntity[] newArray(int size) {
            return new SpannableEntity[size];
        }
    };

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

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Builds a new colored string on every call; startIndex and endIndex play no part in it.
     */
    public Spannable getSpannedName() {
        SpannableString spannableString = new SpannableString("@" + getName());
        int length = getName().length();
        //设置文字的前景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#039be5"));
        // The span ends at name length plus 1 to cover the added @: the name Tom gives @Tom and a
        // span from 0 to 4, the whole string. It is exclusive on both edges, so text typed at
        // either edge stays uncolored.
        spannableString.setSpan(redSpan, 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public String toString() {
        return "SpannableEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
    }
}
