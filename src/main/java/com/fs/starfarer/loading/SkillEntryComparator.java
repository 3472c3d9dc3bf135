/*
 * Supplies the order used when SkillEffectSpec sorts its unlocked hull mods. The display names
 * come from the ModEntry specs in SpecStore.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.ModEntry;

import java.util.Comparator;

// Orders skill entries by their order value, then by display name
class SkillEntryComparator
  implements Comparator<SkillSpec.SkillEntry>
{
  /**
   * Sorts by ascending order value. Ties fall back to ModEntry display names, so both specIds must
   * resolve in SpecStore.
   */
  public int compare(SkillSpec.SkillEntry first, SkillSpec.SkillEntry second)
  {
    // Example: orders 2 and 5 give -3, so the first entry sorts ahead and no names are looked up.
    int i = first.order - second.order;
    if (i != 0) {
      return i;
    }
    // Only reached on equal orders. An id with no ModEntry gives null here and fails at
    // getDisplayName.
    ModEntry firstSpec = SpecStore.getSpec(ModEntry.class, first.specId);
    ModEntry secondSpec = SpecStore.getSpec(ModEntry.class, second.specId);
    return firstSpec.getDisplayName().compareTo(secondSpec.getDisplayName());
  }
}
