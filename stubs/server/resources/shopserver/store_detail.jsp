<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>{{name}}</title>
<style>
body { font-family: sans-serif; margin: 0; color: #333; }
.logo { width: 64px; height: 64px; float: left; margin: 10px; background: #f4f4f4; }
.head { overflow: hidden; padding: 10px 0; border-bottom: 1px solid #eee; }
.main { padding: 10px; }
td { padding: 4px 8px 4px 0; vertical-align: top; }
.closed { color: #e8553e; }
</style>
</head>
<body>
<div class="head"><img class="logo" src="{{logo}}" alt=""><h3>{{name}}</h3><div class="closed">{{closed}}</div></div>
<div class="main">
<table>
<tr><td>地址</td><td>{{address}}</td></tr>
<tr><td>电话</td><td>{{phone}}</td></tr>
<tr><td>营业时间</td><td>{{open_time}} - {{close_time}}</td></tr>
<tr><td>起送</td><td>¥{{min_delivery_amount}}，配送费 ¥{{delivery_fee}}，约{{delivery_time}}分钟送达</td></tr>
<tr><td>已完成订单</td><td>{{ordercnt_done}}</td></tr>
<tr><td>拒单</td><td>{{ordercnt_reject}}</td></tr>
<tr><td>好评率</td><td>{{like_ratio}}</td></tr>
</table>
<p>{{description}}</p>
</div>
</body>
</html>
