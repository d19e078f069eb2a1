package com.garveria.reader.personal;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveria.reader.base.view.RotateTextView;

/**
 * 优惠项格子视图
 */
class RechargeGridViewHolder {
    /** 价格金额 */
    TextView priceText;
    /** 送多少单位的货币 */
    TextView giveText;
    /** 赠送比例 */
    RotateTextView tagText;
    /** 标签布局 */
    RelativeLayout tagLayout;
    /** 根节点 */
    RelativeLayout rootLayout;
}
