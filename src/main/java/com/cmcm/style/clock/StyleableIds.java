package com.cmcm.style.clock;

/**
 * Each array lists attribute ids in ascending order, and each *_name constant is an index into its
 * array. For example, AlarmWidget[2] is 0x7f010002, the same as WidgetAttrIds.alarmColor. If an
 * array is reordered or gains an entry, its indices must be updated to match.
 */
public final class StyleableIds {

	public StyleableIds(){}
	
	/**
	 * <p>Attributes that can be used with a StyleTextView.
	 * <p>Includes the following attributes:</p>
	 * <table border="2" width="85%" align="center" cellpadding="5">
	 * <tr><th>Attribute</th><th>Description</th></tr>
	 * <tr><td><code>{@link #StyleTextView_font com.cmcm.style.clock:font}</code></td><td> </td></tr>
	 * </table>
	 */
	
	public static final int[] StyleTextView = {
		0x7f010000
	};
	
	/**
	 * Index 0 of StyleTextView, whose only entry is 0x7f010000 (WidgetAttrIds.font). This has the
	 * same value as AlarmWidget_font, but it indexes a different array.
	 */
	public static final int StyleTextView_font = 0;
	
	
    /**
     * <p>Attributes that can be used with an AlarmWidget.
     * <p>Includes the following attributes:</p>
     * <table border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #AlarmWidget_font com.cmcm.style.clock:font}</code></td><td> </td></tr>
     * <tr><td><code>{@link #AlarmWidget_alarmStyle com.cmcm.style.clock:alarmStyle}</code></td><td> </td></tr>
     * <tr><td><code>{@link #AlarmWidget_alarmColor com.cmcm.style.clock:alarmColor}</code></td><td> </td></tr>
     * <tr><td><code>{@link #AlarmWidget_alarmSize com.cmcm.style.clock:alarmSize}</code></td><td> </td></tr>
     * </table>
     * @see #AlarmWidget_font
     * @see #AlarmWidget_alarmStyle
     * @see #AlarmWidget_alarmColor
     * @see #AlarmWidget_alarmSize
     */
    public static final int[] AlarmWidget = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
    };
    /**
     * <p>This symbol is the offset where the {@code com.cmcm.style.clock:font}
     * attribute's value can be found in the {@link #AlarmWidget} array.
     *
     * @attr com.cmcm.style.clock:font
     */
    public static final int AlarmWidget_font = 0;
    /**
     * <p>This symbol is the offset where the
     * {@code com.cmcm.style.clock:alarmStyle}
     * attribute's value can be found in the {@link #AlarmWidget} array.
     *
     * @attr com.cmcm.style.clock:alarmStyle
     */
    public static final int AlarmWidget_alarmStyle = 1;
    /**
     * <p>This symbol is the offset where the
     * {@code com.cmcm.style.clock:alarmColor}
     * attribute's value can be found in the {@link #AlarmWidget} array.
     *
     * @attr com.cmcm.style.clock:alarmColor
     */
    public static final int AlarmWidget_alarmColor = 2;
    /**
     * <p>This symbol is the offset where the
     * {@code com.cmcm.style.clock:alarmSize}
     * attribute's value can be found in the {@link #AlarmWidget} array.
     *
     * @attr com.cmcm.style.clock:alarmSize
     */
    public static final int AlarmWidget_alarmSize = 3;
	
}
