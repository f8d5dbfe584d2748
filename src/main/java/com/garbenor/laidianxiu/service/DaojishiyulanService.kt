package com.garbenor.laidianxiu.service

/** The preview screen's polling clock: broadcasts "daojishiyulan". */
class DaojishiyulanService : DaojishiService() {
    override val action = "daojishiyulan"
}
