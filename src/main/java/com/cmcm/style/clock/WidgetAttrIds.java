/*
 * Values equal the StyleableIds.AlarmWidget entries at offsets AlarmWidget_font through
 * AlarmWidget_alarmSize.
 */
package com.cmcm.style.clock;

/**以下是在attrs.xml中用到的属性ID。*/
public final class WidgetAttrIds {

	public static final int alarmColor = 0x7f010002;
	public static final int alarmSize = 0x7f010003;
	public static final int alarmStyle = 0x7f010001;
	public static final int font = 0x7f010000;
}
