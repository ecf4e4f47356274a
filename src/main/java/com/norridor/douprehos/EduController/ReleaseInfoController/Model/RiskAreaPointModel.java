package com.norridor.douprehos.EduController.ReleaseInfoController.Model;

/**
 * 区域下的点位列表，结构同区域列表
 */
public class RiskAreaPointModel extends RiskAreaModel {
}
