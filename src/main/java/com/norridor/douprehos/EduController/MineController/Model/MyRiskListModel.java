package com.norridor.douprehos.EduController.MineController.Model;

/**
 * 我发布的风险列表，条目同风险查看列表
 */
public class MyRiskListModel extends RiskInspectModel {
}
