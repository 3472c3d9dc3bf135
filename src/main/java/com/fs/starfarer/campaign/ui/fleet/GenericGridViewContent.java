/*
 * A grid panel that shows one child view per item from an ItemDelegate and reports left clicks on
 * cells to a CellClickListener. Each advance syncs a CollectionView against delegate.getItems(),
 * and this panel acts as that view's delegate through shouldCreateViewFor and createItemView. Item
 * index 0 sits in the top-left cell and indices run left to right, then downward. Rows and columns
 * must be set before views are created, because createItemView divides by cols. The grid lines are
 * recorded once into a GL display list, which is rebuilt after the colour, size, rows, columns or
 * children change.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtils;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.campaign.util.CollectionView;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.renderers.LineRenderer;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.ScrollPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class GenericGridViewContent<T extends CollectionItemView> extends UIPanel implements CollectionView.CollectionViewDelegate<T> {

	
	public static interface ItemDelegate<T extends CollectionItemView> {
		boolean shouldCreateItemFor(Object item);
		T createItemView(Object item);
		List getItems();
	}
	
	public static interface CellClickListener<T extends CollectionItemView> {
		void gridCellClicked(InputEvent event, ItemDelegate<T> delegate, int index);
	}
	
	/**
	 * These fields are public, so assigning them directly skips the reset that setCellSize
	 * performs.
	 */
	public float cellWidth = 96f;
	public float cellHeight = 96f;
	private int rows;
	private int cols;
	private ItemDelegate<T> delegate;
	private CellClickListener<T> listener;
	private Texture texture;
	private Texture texture2;
	private CollectionView<T> itemView;
	private ScrollPanel scroller;
	
	public GenericGridViewContent(ScrollPanel scroller, ItemDelegate<T> delegate) {
		super();
		this.delegate = delegate;
		this.scroller = scroller;
		texture = TextureLoader.loadTexture("graphics/hud/line4x4.png");
		texture2 = TextureLoader.loadTexture(BeamRenderer.BeamStyle.ROUGH.getFringePath());
		
		itemView = new CollectionView<>(this);
	}
	
	
	public void setCellSize(float cellWidth, float cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		reset();
	}


	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		if (delegate != null) {
			// Only items that exist in the delegate's list at this moment get views, so the grid
			// follows changes made to that list.
			itemView.sync(delegate.getItems());
			itemView.finishSync();
		}
	}

	/**
	 * Stays null until the first render records the grid lines, and is replaced each time the list
	 * is re-recorded.
	 */
	private GLListManager.GLListToken token = null;
	/**
	 * The colour includes the frame's alpha, so a fade in or out changes it every frame and forces
	 * the list to be rebuilt.
	 */
	private Color prevColor = null;
	

	@Override
	protected void renderImpl(float alpha) {
		Bounds position = getPosition();
		float x1 = position.getX();
		float y1 = position.getY();
		position.getWidth();
		float height = position.getHeight();

		GL11.glPushMatrix();
		GL11.glTranslatef(x1, y1, 0);
		
		float offsetX = 0;
		float offsetY = 0;
		float thickness = 1f;
		
		Color color = ColorScheme.gridColor;
		color = ColorUtils.scaleAlpha(color, alpha);
		if (!color.equals(prevColor)) {
			prevColor = color;
			GLListManager.invalidateList(token);
		}
		// The list is replayed if it is still valid; otherwise a new list is recorded with the
		// current rows, columns and height.
		if (!GLListManager.callList(token)) {
			token = GLListManager.beginList();
			for (float i = 0; i <= rows; i++) {
				float x = offsetX;
				// Horizontal lines are measured down from the top edge; with rows = 3 there are
				// four lines, at height, height - cellHeight, and so on.
				float y = offsetY + height - i * cellHeight;
				// The extra 1 in the length makes the line reach past the last vertical line,
				// which is drawn at cols * cellWidth.
				LineRenderer.renderLine(texture, x, y, x + (cols * cellWidth + 1), y, thickness, color, 1, 1, 1, false);
			}
			for (float i = 0; i <= cols; i++) {
				float x = offsetX + i * cellWidth;
				float y = offsetY + height - rows * cellHeight;
				LineRenderer.renderLine(texture, x, y, x, offsetY + height, thickness, color, 1, 1, 1, false);
			}
			
			float gfxWidth = 12f;
			for (float i = 0; i <= rows; i++) {
				float x = offsetX;
				float y = offsetY + height - i * cellHeight;
				LineRenderer.renderLine(texture2, x, y, x + (cols * cellWidth + 1), y, gfxWidth, color, 0.5f, 0.5f, 0.5f, true);
			}
			for (float i = 0; i <= cols; i++) {
				float x = offsetX + i * cellWidth;
				float y = offsetY + height - rows * cellHeight;
				LineRenderer.renderLine(texture2, x, y, x, offsetY + height, gfxWidth, color, 0.5f, 0.5f, 0.5f, true);
			}
			GLListManager.endList();
		}
				
		GL11.glPopMatrix();
		
		
		List<UIComponent> children = getChildrenCopy();
		for (UIComponent component : children) {
			// Children whose bounds fall outside the scroller's visible area are not rendered.
			if (!component.getPosition().intersects(scroller.getPosition())) continue;
			component.render(alpha);
		}
	}

	
	public void processCellClicksOnly(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (!event.isLMBDownEvent()) continue;
			if (listener == null) continue;
			
			// make sure the event is within the scroller area
			if (!scroller.getPosition().containsEvent(event)) continue;
				
			int index = getIndexFor(event);
			if (index >= 0) {
				listener.gridCellClicked(event, delegate, index);
			}
			
			event.consume();
			events.consumeKeyboardEvents();
		}
	}
	
	@Override
	protected void processInputImpl(InputEventList events) {
		// Cell clicks are handled before the children see the event list, so a press that was
		// consumed here no longer counts for them.
		processCellClicksOnly(events);
		
		super.processInputImpl(events);
	}


	public int getIndexFor(InputEvent event) {
		float offsetX = event.getX() - scroller.getContentContainer().getPosition().getX();
		float offsetY = event.getY() - scroller.getContentContainer().getPosition().getY();
		
		// Rows are counted up from the bottom of the content container. With rows = 3 and cols =
		// 4, a click in the bottom row at column 2 gives (3 - 0 - 1) * 4 + 2 = 10. This matches
		// createItemView, which places index 10 at row 2, column 2, with y = 0.
		int col = (int) (offsetX / cellWidth);
		int row = (int) (offsetY / cellHeight);
		
		if (col < 0 || col >= cols) return -1;
		if (row < 0 || row >= rows) return -1;
		int cell = (rows - row - 1) * cols + col;
		return cell;
	}


	public void reset() {
		clearChildren();
	}
	
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// The grid lines are placed from the panel's height, so the recorded list is out of date
		// after a resize.
		GLListManager.invalidateList(token);
	}
	
	@Override
	public void clearChildren() {
		super.clearChildren();
		// The collection's record of views is emptied together with the children, so the next sync
		// starts from an empty state.
		itemView.clear();
		GLListManager.invalidateList(token);
	}
	
	public int getRows() {
		return rows;
	}
	public void setRows(int rows) {
		if (this.rows != rows) {
			GLListManager.invalidateList(token);
		}
		this.rows = rows;
	}
	public int getCols() {
		return cols;
	}
	public void setCols(int columns) {
		if (this.cols != columns) {
			GLListManager.invalidateList(token);
		}
		this.cols = columns;
	}



	public void setDelegate(ItemDelegate<T> delegate) {
		this.delegate = delegate;
		reset();
	}

	public void setListener(CellClickListener<T> listener) {
		this.listener = listener;
	}


	public T createItemView(Object item) {
		CollectionItemView view = delegate.createItemView(item);
		if (view instanceof UIComponent) {
			// indexOf uses equals, so duplicate items all resolve to the cell of the first match.
			int index = delegate.getItems().indexOf(item);
			int col = index % cols;
			int row = index / cols;
			
			float x = col * cellWidth;
			// inBL places the view from the bottom-left, so index 0 gets y = (rows - 1) *
			// cellHeight, which is the top row.
			float y = (rows - row - 1) * cellHeight;
					
			UIComponent comp = (UIComponent) view;
			add(comp).setSize(cellWidth, cellHeight).inBL(x, y);
		}
		return (T)view;
	}

	/**
	 * Moves existing views to their items' current cells and sizes without recreating them. Views
	 * whose item is no longer in the delegate's list are skipped.
	 */
	public void updateItemViewPositionsAndSizes() {
		List<T> views = itemView.getViews();
		for (T itemView : views) {
			if (itemView instanceof UIComponent) {
				UIComponent comp = (UIComponent) itemView;
				
				int index = delegate.getItems().indexOf(itemView.getItem());
				if (index < 0) continue;
				
				int col = index % cols;
				int row = index / cols;
				
				float x = col * cellWidth;
				float y = (rows - row - 1) * cellHeight;
				
				comp.getPosition().setSize(cellWidth, cellHeight).inBL(x, y);
			}
		}
	}


	public boolean shouldCreateViewFor(Object item) {
		return delegate.shouldCreateItemFor(item);
	}

}
