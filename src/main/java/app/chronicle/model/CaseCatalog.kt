/*
 * The kinds of complaint case CaseRules.openDocket can file against a town's officials. Each
 * blueprint names the case (title), its domain, where its physical evidence lies (site; 军营 is
 * closed to a disguised ruler), the hidden motive and method, the complaint the petitioners bring
 * (rumor), the ledger and the physical sample an investigation can take (record, physical), the
 * witness's role in the town (witness), what a confrontation sets against each other
 * (contradiction) and the reform a 制度改革 ruling puts in place (reform). Domains steer where a
 * blueprint fits: 军务 needs a manned garrison in the town, 宫务 a town of region 0, 工造 a workshop
 * or industry (CaseRules.canUseBlueprintInTown); the others fit any town.
 */
package app.chronicle.model

object CaseCatalog {
    val blueprints: List<CaseBlueprint> = listOf(
        CaseBlueprint(
            "granary-shortfall", "常平仓亏空案", "钱粮", "仓廒", "侵吞仓粮", "以霉变报损冲抵实存",
            "乡民称常平仓出粜短斤，账面存粮与仓中实数不符", "常平仓出入簿", "仓内存粮抽样", "仓书",
            "仓书口供与出入簿的报损日期逐条对照",
            "常平仓存粮按旬张榜公示，报损须两名经办会签并留样备查。"
        ),
        CaseBlueprint(
            "levy-surcharge", "摊派加征案", "钱粮", "县衙", "私加摊派", "以修路名义另立杂派",
            "里甲称县衙借修路之名按户加派银钱，收讫不给凭据", "杂派收支簿", "加派收据与印信", "里长",
            "里长所交收据与县衙收支簿的印信、数额相互比对",
            "一切加派须经府衙核准并张榜，收费一律给印票存根。"
        ),
        CaseBlueprint(
            "relief-diversion", "赈粮克扣案", "赈济", "粥厂", "克扣赈粮", "虚报领赈人数并掺杂糠秕",
            "灾民称粥厂所放赈粮掺糠减量，名册上多有查无此人者", "领赈名册", "粥厂存粮与掺杂物", "粥厂司事",
            "领赈名册与保甲户籍逐户核对",
            "赈济名册由保甲与县衙分别造册互核，放赈当日公开过秤。"
        ),
        CaseBlueprint(
            "lawsuit-bribery", "讼狱受贿案", "刑名", "县衙", "收贿枉断", "收受一方银两压下对方诉状",
            "原告称诉状递入县衙后久无下文，对方却早已得知案情", "词讼收状簿", "往来书信与银票", "刑房书吏",
            "收状簿的登记日期与书信往来的时间相互对照",
            "诉状一律当日登记编号并给回执，逾期未审者可越级呈诉。"
        ),
        CaseBlueprint(
            "garrison-pay", "兵饷短发案", "军务", "军营", "克扣兵饷", "虚占空额冒领饷银",
            "营中士卒称饷银连月短发，名册上却多出不见其人的兵额", "营伍饷册", "营中点验记录", "营中书记",
            "营伍饷册与当面点验的人数逐名对照",
            "饷银改由府库按点验人数直发到伍，空额按月申报注销。"
        ),
        CaseBlueprint(
            "armory-sale", "军械私卖案", "军务", "军营", "盗卖军械", "以损耗报废名义转卖库存器械",
            "商旅称市上有带营号的刀甲出售，军库报废数目连年增多", "军械库出入簿", "市上收缴的营号器械", "库兵",
            "库兵口供与报废批文、市上器械的营号相互比对",
            "军械报废须当众销毁并由监察登记，库存按季盘点上报。"
        ),
        CaseBlueprint(
            "palace-procurement", "宫用采办案", "宫务", "宫库", "虚抬采办", "以宫用名义高价采买并收取回扣",
            "城中商户称宫用采办压价赊欠，报销价却高出市价数倍", "宫用采办簿", "宫库所存采办货样", "商户行首",
            "采办簿所记价目与商户账目、市价逐项对照",
            "宫用采办改为公开比价，价目与欠款按月张榜，商户可直接呈诉。"
        ),
        CaseBlueprint(
            "works-materials", "工料虚报案", "工造", "工坊", "虚报工料", "以次充好并重复报销木石",
            "匠户称工坊所领木石多被转卖，新修工程不及一年便已开裂", "工料领用簿", "工程取样与用料", "匠头",
            "匠头口供与工料领用簿、工程取样相互比对",
            "工料改为分批验收入库，工程完工后留样三年备查并追溯经办。"
        ),
        CaseBlueprint(
            "corvee-abuse", "役夫苛派案", "工造", "工地", "私役民夫", "借官工之名役使民夫修私宅",
            "役夫称被征发后带往私宅做工，工钱口粮分文未给", "征役名册", "私宅工程与官料印记", "役夫头目",
            "征役名册与私宅工程的用工、官料印记逐项对照",
            "征役须张榜写明工程与期限，工钱口粮按日发放并由里甲签收。"
        ),
    )

    /** The blueprint a case was filed under; every case holds the id of one of the blueprints above. */
    fun blueprint(id: String): CaseBlueprint = blueprints.first { it.id == id }

    /** The same lookup under the names the turn report (findCase) and the event panel (find) use. */
    fun findCase(id: String): CaseBlueprint = blueprint(id)
    fun find(id: String): CaseBlueprint = blueprint(id)
}
