package com.fs.starfarer.api.loading;

/**
 * The data of an industry that markets build: name, cost, upkeep, income and its plugin class.
 */
public interface IndustrySpecAPI {
}
