package cn.calmebex.notecamera;

// 用来触发 databinding 解析
public class DataBindingTriggerClass {
}
