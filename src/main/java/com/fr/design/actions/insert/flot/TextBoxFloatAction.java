/*
 * Starts drawing a text float element whose initial content is the string "Text". It is handed to
 * the grid through startDraw only when a report pane exists.
 */
package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.FloatElement;

import java.awt.event.ActionEvent;

public class TextBoxFloatAction extends AbstractShapeAction {
    public TextBoxFloatAction() {
        super();

        this.setName(Inter.getLocText("M_Insert-Text"));
        this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/text.png"));
    }

    /**
     * 响应事件
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
        if(getReportPane()==null){
            return;
        }

        startDraw(new FloatElement("Text"));
    }
}
