/*
 * Builds a random binary tree of branch segments and records every node in a flat list in
 * depth-first preorder. The root has angle 0 and a length of 0.5 times a random factor in [0.5,
 * 1.5). Each inner node gets two children turned up to 60 degrees to either side of it. Each child
 * is shortened by both a per-level factor and another random factor. Leaves keep a null children
 * list.
 */
package com.fs.starfarer.util;

import java.util.LinkedList;
import java.util.List;

public class BranchTree {
	public static class BranchNode {
		public float length;
		public float angle;
		public List<BranchNode> children;
		public BranchNode parent;
		
		public BranchNode() {
		}
	}
	
	
	
	private BranchNode root;
	
	private List<BranchNode> nodes = new LinkedList<BranchNode>();

	public List<BranchNode> getNodes() {
		return nodes;
	}

	/**
	 * rate is the depth counted from 1 at the root: rate 3 yields 1 + 2 + 4 = 7 nodes, and rate 1
	 * yields the root alone.
	 */
	public static BranchTree generate(int rate) {
		BranchTree tree = new BranchTree();
		tree.root = new BranchNode();
		tree.root.angle = 0f;
		tree.root.length = 0.5f * randomScale();
		
		subdivide(tree, tree.root, 1, rate);
		return tree;
	}
	
	private static void subdivide(BranchTree tree, BranchNode curr, int level, int maxLevel) {
		tree.nodes.add(curr);
		if (level == maxLevel) return;
		
		
		curr.children = new LinkedList<BranchNode>();
		// The shrink grows steeper with depth: the root's children get 0.25 of its length, the
		// next level 0.125, before the random factor.
		float scale = (float) Math.pow(0.5f, level + 1);
		
		BranchNode left = new BranchNode();
		left.parent = curr;
		left.length = curr.length * scale * randomScale();
		left.angle = curr.angle + (float) Math.random() * 60;
		
		BranchNode right = new BranchNode();
		right.parent = curr;
		right.length = curr.length * scale * randomScale();
		right.angle = curr.angle - (float) Math.random() * 60;
		
		curr.children.add(left);
		curr.children.add(right);
		
		subdivide(tree, left, level + 1, maxLevel);
		subdivide(tree, right, level + 1, maxLevel);
	}
	
	private static float randomScale() {
		return (float) Math.random() + 0.5f;
	}
	
	

	
}
