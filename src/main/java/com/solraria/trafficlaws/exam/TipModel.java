/*
 * Holds an immutable tip as a type code plus its text, with value equality over both fields. The
 * no-argument constructor yields type 0 with empty content.
 */
package com.solraria.trafficlaws.exam;

import kotlin.jvm.internal.Intrinsics;

public final class TipModel {
  private final String content;
  private final int type;

  public TipModel() {
    this(0, "");
  }

  public TipModel(int type, String content) {
    super();
    this.type = type;
    this.content = content;
  }

  public final String getContent() {
    return this.content;
  }

  public final int getType() {
    return this.type;
  }

  @Override
  public boolean equals(Object other) {
    // Two tips are equal when both type and content match, and Intrinsics.areEqual treats two null
    // contents as equal. The same reference returns true at once.
    if (this != other) {
      boolean equal;
      check: {
        if (other instanceof TipModel) {
          TipModel tip = (TipModel) other;
          if (this.type == tip.type && Intrinsics.areEqual(this.content, tip.content)) {
            equal = true;
            break check;
          }
        }

        equal = false;
      }

      if (!equal) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The hash combines the same two fields: type 2 with null content gives 62.
    int result = this.type * 31;
    String content = this.content;
    return result + (content != null ? content.hashCode() : 0);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("TipModel(type=");
    builder.append(this.type);
    builder.append(", content=");
    builder.append(this.content);
    builder.append(")");
    return builder.toString();
  }
}
