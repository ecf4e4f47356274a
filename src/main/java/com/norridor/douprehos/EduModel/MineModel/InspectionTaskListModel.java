package com.norridor.douprehos.EduModel.MineModel;

import com.norridor.douprehos.EduController.MineController.Model.RiskTaskListModel;

/**
 * 巡检计划当天的任务时段，条目同巡检记录
 */
public class InspectionTaskListModel extends RiskTaskListModel {
}
