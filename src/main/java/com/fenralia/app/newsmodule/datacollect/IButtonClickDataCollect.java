package com.fenralia.app.newsmodule.datacollect;

/** Marks a screen whose button clicks are collected for usage statistics. */
public interface IButtonClickDataCollect {
}
