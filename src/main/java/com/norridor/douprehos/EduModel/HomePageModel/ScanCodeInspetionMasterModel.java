package com.norridor.douprehos.EduModel.HomePageModel;

import com.norridor.douprehos.EduController.MineController.Model.RiskInspectModel;

/**
 * 校长扫码巡检列表，条目同校长风险查看列表
 */
public class ScanCodeInspetionMasterModel extends RiskInspectModel {
}
