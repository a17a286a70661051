package com.pelvodex;

/**
 * 游戏宫格的一项（GameGridAdapter）
 */
public class GameItem {

	public String name;

	public String iconUrl;
}
