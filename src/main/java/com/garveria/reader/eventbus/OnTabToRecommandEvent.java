package com.garveria.reader.eventbus;

import java.io.Serializable;

//滚动切换到推荐
public class OnTabToRecommandEvent implements Serializable {
}
