/*
 * Holds the program's fixed table of towns as one static list, built once when the class is first
 * initialized and read afterwards through cities. Each entry is a TownSeed made from an id, a
 * region key, a Chinese place name, an integer, a kind label, two decimal values and a prefecture
 * name. The class is abstract and has no instance members, so it serves only as a holder for that
 * list.
 */
package app.chronicle.model;

import java.util.List;

import kotlin.collections.CollectionsKt;

// ═══════════ 城市目录 ═══════════
public abstract class CityCatalog {
   /**
    * List of TownSeed entries, 73 in all across 14 region keys. It is assigned exactly once in
    * the static block below, so it is never null once the class has loaded.
    */
   public static final List<TownSeed> cities;

   static {
      // Entries are grouped by region. Each group opens with its 府城 seat, whose id is place-N,
      // followed by its 县城 counties, whose ids are county-<region key>-NN numbered from 01. The N
      // values are not in sequence (0, 1, 9, 2, 3 …), so nothing may treat them as indexes. Every
      // county repeats its seat's region key, integer and prefecture name. Its two decimal values
      // sit close to the seat's, e.g. 长安县 108.89, 34.26 against 长安 108.9, 34.3. New entries must
      // follow this pattern, since no id uniqueness check is made here.
      TownSeed[] townSeedArray = new TownSeed[]{
         new TownSeed("place-0", "jingji", "长安", 1, "府城", 108.9, 34.3, "京兆府"),
         new TownSeed("county-jingji-01", "jingji", "长安县", 1, "县城", 108.89, 34.26, "京兆府"),
         new TownSeed("county-jingji-02", "jingji", "万年县", 1, "县城", 108.99, 34.25, "京兆府"),
         new TownSeed("county-jingji-03", "jingji", "咸阳县", 1, "县城", 108.7, 34.33, "京兆府"),
         new TownSeed("county-jingji-04", "jingji", "鄠县", 1, "县城", 108.6, 34.1, "京兆府"),
         new TownSeed("county-jingji-05", "jingji", "蓝田县", 1, "县城", 109.31, 34.16, "京兆府"),
         new TownSeed("county-jingji-06", "jingji", "盩厔县", 1, "县城", 108.22, 34.16, "京兆府"),
         new TownSeed("place-1", "henan", "洛阳", 0, "府城", 112.4, 34.7, "河南府"),
         new TownSeed("county-henan-01", "henan", "河南县", 0, "县城", 112.47, 34.71, "河南府"),
         new TownSeed("county-henan-02", "henan", "洛阳县", 0, "县城", 112.41, 34.73, "河南府"),
         new TownSeed("county-henan-03", "henan", "偃师县", 0, "县城", 112.79, 34.73, "河南府"),
         new TownSeed("county-henan-04", "henan", "巩县", 0, "县城", 113.04, 34.76, "河南府"),
         new TownSeed("county-henan-05", "henan", "登封县", 0, "县城", 113.05, 34.45, "河南府"),
         new TownSeed("county-henan-06", "henan", "新安县", 0, "县城", 112.13, 34.73, "河南府"),
         new TownSeed("place-9", "hedong", "太原", 3, "府城", 112.5, 37.9, "太原府"),
         new TownSeed("county-hedong-01", "hedong", "晋阳县", 3, "县城", 112.49, 37.71, "太原府"),
         new TownSeed("county-hedong-02", "hedong", "太原县", 3, "县城", 112.55, 37.83, "太原府"),
         new TownSeed("county-hedong-03", "hedong", "阳曲县", 3, "县城", 112.66, 38.07, "太原府"),
         new TownSeed("county-hedong-04", "hedong", "清源县", 3, "县城", 112.36, 37.61, "太原府"),
         new TownSeed("place-2", "youzhou", "幽州", 3, "府城", 116.4, 39.9, "幽州"),
         new TownSeed("county-youzhou-01", "youzhou", "蓟县", 3, "县城", 116.39, 39.9, "幽州"),
         new TownSeed("county-youzhou-02", "youzhou", "范阳县", 3, "县城", 115.99, 39.49, "幽州"),
         new TownSeed("county-youzhou-03", "youzhou", "昌平县", 3, "县城", 116.23, 40.22, "幽州"),
         new TownSeed("county-youzhou-04", "youzhou", "良乡县", 3, "县城", 116.14, 39.74, "幽州"),
         new TownSeed("county-youzhou-05", "youzhou", "潞县", 3, "县城", 116.66, 39.9, "幽州"),
         new TownSeed("place-3", "yangzhou", "扬州", 0, "府城", 119.4, 32.4, "扬州"),
         new TownSeed("county-yangzhou-01", "yangzhou", "江都县", 0, "县城", 119.45, 32.4, "扬州"),
         new TownSeed("county-yangzhou-02", "yangzhou", "六合县", 0, "县城", 118.82, 32.34, "扬州"),
         new TownSeed("county-yangzhou-03", "yangzhou", "海陵县", 0, "县城", 119.92, 32.49, "扬州"),
         new TownSeed("county-yangzhou-04", "yangzhou", "高邮县", 0, "县城", 119.46, 32.79, "扬州"),
         new TownSeed("county-yangzhou-05", "yangzhou", "扬子县", 0, "县城", 119.18, 32.28, "扬州"),
         new TownSeed("place-4", "chengdu", "成都", 1, "府城", 104.1, 30.7, "成都府"),
         new TownSeed("county-chengdu-01", "chengdu", "成都县", 1, "县城", 104.05, 30.67, "成都府"),
         new TownSeed("county-chengdu-02", "chengdu", "华阳县", 1, "县城", 104.13, 30.66, "成都府"),
         new TownSeed("county-chengdu-03", "chengdu", "郫县", 1, "县城", 103.9, 30.81, "成都府"),
         new TownSeed("county-chengdu-04", "chengdu", "新都县", 1, "县城", 104.17, 30.83, "成都府"),
         new TownSeed("county-chengdu-05", "chengdu", "双流县", 1, "县城", 103.93, 30.58, "成都府"),
         new TownSeed("place-5", "guangzhou", "广州", 2, "府城", 113.3, 23.1, "广州"),
         new TownSeed("county-guangzhou-01", "guangzhou", "南海县", 2, "县城", 113.24, 23.13, "广州"),
         new TownSeed("county-guangzhou-02", "guangzhou", "番禺县", 2, "县城", 113.39, 22.94, "广州"),
         new TownSeed("county-guangzhou-03", "guangzhou", "增城县", 2, "县城", 113.81, 23.27, "广州"),
         new TownSeed("county-guangzhou-04", "guangzhou", "清远县", 2, "县城", 113.06, 23.68, "广州"),
         new TownSeed("county-guangzhou-05", "guangzhou", "新会县", 2, "县城", 113.03, 22.46, "广州"),
         new TownSeed("place-17", "jingzhou", "荆州", 0, "府城", 112.2, 30.4, "荆州"),
         new TownSeed("county-jingzhou-01", "jingzhou", "江陵县", 0, "县城", 112.22, 30.35, "荆州"),
         new TownSeed("county-jingzhou-02", "jingzhou", "公安县", 0, "县城", 112.23, 30.06, "荆州"),
         new TownSeed("county-jingzhou-03", "jingzhou", "监利县", 0, "县城", 112.9, 29.84, "荆州"),
         new TownSeed("county-jingzhou-04", "jingzhou", "枝江县", 0, "县城", 111.73, 30.42, "荆州"),
         new TownSeed("place-19", "hongzhou", "洪州", 2, "府城", 115.9, 28.7, "洪州"),
         new TownSeed("county-hongzhou-01", "hongzhou", "南昌县", 2, "县城", 115.9, 28.68, "洪州"),
         new TownSeed("county-hongzhou-02", "hongzhou", "丰城县", 2, "县城", 115.79, 28.19, "洪州"),
         new TownSeed("county-hongzhou-03", "hongzhou", "高安县", 2, "县城", 115.38, 28.42, "洪州"),
         new TownSeed("county-hongzhou-04", "hongzhou", "武宁县", 2, "县城", 115.09, 29.25, "洪州"),
         new TownSeed("place-13", "hangzhou", "杭州", 0, "府城", 120.2, 30.3, "杭州"),
         new TownSeed("county-hangzhou-01", "hangzhou", "钱塘县", 0, "县城", 120.16, 30.26, "杭州"),
         new TownSeed("county-hangzhou-02", "hangzhou", "余杭县", 0, "县城", 119.94, 30.27, "杭州"),
         new TownSeed("county-hangzhou-03", "hangzhou", "富阳县", 0, "县城", 119.95, 30.06, "杭州"),
         new TownSeed("county-hangzhou-04", "hangzhou", "临安县", 0, "县城", 119.72, 30.23, "杭州"),
         new TownSeed("place-15", "fuzhou", "福州", 2, "府城", 119.3, 26.0, "福州"),
         new TownSeed("county-fuzhou-01", "fuzhou", "闽县", 2, "县城", 119.3, 26.08, "福州"),
         new TownSeed("county-fuzhou-02", "fuzhou", "侯官县", 2, "县城", 119.26, 26.08, "福州"),
         new TownSeed("county-fuzhou-03", "fuzhou", "长乐县", 2, "县城", 119.53, 25.96, "福州"),
         new TownSeed("county-fuzhou-04", "fuzhou", "连江县", 2, "县城", 119.54, 26.2, "福州"),
         new TownSeed("place-16", "quanzhou", "泉州", 2, "府城", 118.7, 24.9, "泉州"),
         new TownSeed("county-quanzhou-01", "quanzhou", "晋江县", 2, "县城", 118.59, 24.89, "泉州"),
         new TownSeed("county-quanzhou-02", "quanzhou", "南安县", 2, "县城", 118.38, 24.96, "泉州"),
         new TownSeed("place-20", "tanzhou", "潭州", 2, "府城", 112.9, 28.2, "潭州"),
         new TownSeed("county-tanzhou-01", "tanzhou", "长沙县", 2, "县城", 112.94, 28.23, "潭州"),
         new TownSeed("county-tanzhou-02", "tanzhou", "湘潭县", 2, "县城", 112.95, 27.83, "潭州"),
         new TownSeed("county-tanzhou-03", "tanzhou", "湘乡县", 2, "县城", 112.53, 27.74, "潭州"),
         new TownSeed("place-21", "liangzhou", "凉州", 1, "府城", 102.6, 37.9, "凉州"),
         new TownSeed("county-liangzhou-01", "liangzhou", "姑臧县", 1, "县城", 102.64, 37.93, "凉州"),
         new TownSeed("county-liangzhou-02", "liangzhou", "昌松县", 1, "县城", 103.2, 37.35, "凉州")
      };
      // Kotlin's listOf wraps the array in a fixed-size list that keeps the array order, so seats
      // stay ahead of their counties and callers cannot add or remove entries. The array reference
      // is local to this block, so no other code can change the elements behind the list.
      cities = CollectionsKt.listOf(townSeedArray);
   }
}
